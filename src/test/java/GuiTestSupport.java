/*
 * Test helpers that delete the two files the program writes in the working directory, dispose of
 * all windows, poll until something shows, and gather components of one type from a container
 * tree.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: the working folder (under target/) and the windows the program opens.
 */
class GuiTestSupport {
	static final File FIRST_DATE = new File("FirstDate.txt");
	static final File LICENSE = new File("licenseQS3.txt");

	static void clearWorkingFolder() {
		FIRST_DATE.delete();
		LICENSE.delete();
	}

	static void disposeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/**
	 * Tries 100 times, 50 ms apart, so for about five seconds, then fails the test.
	 */
	static <T> T waitFor(Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			T t = found.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not shown in time");
	}

	/**
	 * Searches depth first; a match that is itself a container is searched too.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				out.add(type.cast(child));
			}
			if (child instanceof Container) {
				out.addAll(find((Container) child, type));
			}
		}
		return out;
	}
}
