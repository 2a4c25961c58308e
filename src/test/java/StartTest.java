/*
 * Starts the program with and without a stored trial end. The first test checks that a new start
 * writes a Calendar about three days ahead to FirstDate.txt, shows the titled main window with its
 * File menu, and that a second start within the trial asks for no key. The second test stores
 * yesterday's date, runs the check on its own thread and checks that an unknown key is refused and
 * no licence file is written.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartTest {
	@Before
	public void setUp() {
		GuiTestSupport.clearWorkingFolder();
	}

	@After
	public void tearDown() throws Exception {
		GuiTestSupport.disposeWindows();
	}

	/**
	 * Returns the visible dialog that holds a password field, or null.
	 */
	static JDialog keyDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible() && !GuiTestSupport.find((JDialog) w, JPasswordField.class).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	@Test(timeout = 20000)
	public void firstStartWritesTrialEndAndShowsMainWindow_secondStartShowsNoKeyDialog() throws Exception {
		Calendar now = Calendar.getInstance();
		QuizStudy3 qs = new QuizStudy3();
		Calendar end;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(GuiTestSupport.FIRST_DATE))) {
			end = (Calendar) in.readObject();
		}
		// A day is 86,400,000 ms, so a gap of three days rounds to 3.
		assertEquals(3, Math.round((end.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0));
		assertTrue(qs.isVisible());
		assertEquals("勉強クイズ3", qs.getTitle());
		JMenu menu = qs.getJMenuBar().getMenu(0);
		assertEquals("ファイル", menu.getText());
		assertEquals("問題集を開く", menu.getItem(0).getText());
		assertEquals("終了", menu.getItem(1).getText());

		// Within the trial the constructor returns (no modal dialog) and no key is asked for.
		assertTrue(new QuizStudy3().isVisible());
		assertNull(keyDialog());
	}

	@Test(timeout = 20000)
	public void afterTrialWithoutLicenceFileKeyDialogRefusesUnknownKey() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(GuiTestSupport.FIRST_DATE))) {
			out.writeObject(yesterday);
		}
		// The call does not return while the modal key dialog is up, so it runs off the test
		// thread.
		Thread start = new Thread(() -> new password(GuiTestSupport.FIRST_DATE.getName()));
		start.start();
		JDialog dialog = GuiTestSupport.waitFor(StartTest::keyDialog);
		assertTrue(dialog.isModal());
		SwingUtilities.invokeAndWait(() -> {
			GuiTestSupport.find(dialog, JPasswordField.class).get(0).setText("abc123");
			for (JButton b : GuiTestSupport.find(dialog, JButton.class)) {
				if (b.getText().equals("入力")) {
					b.doClick();
				}
			}
		});
		assertTrue(dialog.isVisible());
		assertTrue(start.isAlive());
		assertFalse(GuiTestSupport.LICENSE.exists());
		// Hiding the dialog lets the start thread finish, so join returns.
		SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
		start.join();
	}
}
