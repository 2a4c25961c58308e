/*
 * Drives the quiz window through its menu, folder chooser, answer fields and first button, and
 * checks the dialogs and the pool of remaining files. Each test starts with the working-folder
 * files deleted and a new window, and ends with every window disposed. Quiz files are written to a
 * temporary folder. The helpers run each GUI action on the event thread and wait for it, so the
 * assertions see its effects.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QuizTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	QuizStudy3 qs;

	@Before
	public void setUp() {
		GuiTestSupport.clearWorkingFolder();
		qs = new QuizStudy3();
	}

	@After
	public void tearDown() throws Exception {
		GuiTestSupport.disposeWindows();
	}

	/**
	 * Each quiz text becomes i.quiz in the new folder, numbered from 0.
	 */
	File folder(String name, String... quizzes) throws Exception {
		File dir = tmp.newFolder(name);
		for (int i = 0; i < quizzes.length; i++) {
			// UTF-16 with a byte-order mark, as the program reads it.
			Files.write(new File(dir, i + ".quiz").toPath(), quizzes[i].getBytes(StandardCharsets.UTF_16));
		}
		return dir;
	}

	/** 問題集を開く, with the folder chosen in the chooser. */
	void open(File dir) throws Exception {
		// invokeLater keeps this thread free while the menu click runs; it then polls until the
		// chooser is showing.
		SwingUtilities.invokeLater(() -> qs.getJMenuBar().getMenu(0).getItem(0).doClick());
		GuiTestSupport.waitFor(() -> qs.chooser != null && qs.chooser.isShowing() ? qs.chooser : null);
		SwingUtilities.invokeAndWait(() -> {
			qs.chooser.setSelectedFile(dir);
			qs.chooser.approveSelection();
		});
		// An empty task queued behind the approval returns only after the events posted before it
		// have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	void next() throws Exception {
		// Clicks the first button in ButtonsPanel, which these tests use to judge and move on.
		SwingUtilities.invokeAndWait(() -> ((JButton) qs.ope.ButtonsPanel.getComponent(0)).doClick());
	}

	void ok(JDialog dialog) throws Exception {
		// Presses the first button found in the dialog, which closes it in these tests.
		SwingUtilities.invokeAndWait(() -> GuiTestSupport.find(dialog, JButton.class).get(0).doClick());
	}

	/**
	 * Looks the fields up again on each call, in container order, so indexes follow the layout of
	 * the current quiz.
	 */
	List<TextField> fields() {
		return GuiTestSupport.find(qs.ope.jpnl, TextField.class);
	}

	/**
	 * Sets only the first answers.length fields, in order; the rest keep their text.
	 */
	void type(String... answers) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < answers.length; i++) {
				fields().get(i).setText(answers[i]);
			}
		});
	}

	@Test(timeout = 30000)
	public void openingFolderFillsPoolOrSaysNoneFound() throws Exception {
		// An empty folder brings up the none-found dialog and leaves the quiz window hidden.
		open(folder("empty"));
		assertTrue(qs.jdialog.isVisible());
		assertFalse(qs.ope.jfrm.isVisible());
		ok(qs.jdialog);
		assertFalse(qs.jdialog.isVisible());

		// Two files fill the pool; the one shown has one blank, so one field.
		open(folder("two", "|a|", "|b|"));
		assertEquals(2, qs.ope.Files.size());
		assertTrue(qs.ope.jfrm.isVisible());
		assertEquals(1, fields().size());
	}

	@Test(timeout = 30000)
	public void showsPictureFromQuizFolder() throws Exception {
		File dir = folder("pic", "図を見よ #pic.png# 終わり\n次の行 |x|\n");
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "pic.png"));
		open(dir);
		boolean picture = false;
		StringBuilder text = new StringBuilder();
		for (JLabel l : GuiTestSupport.find(qs.ope.jpnl, JLabel.class)) {
			picture |= l.getIcon() != null && l.getIcon().getIconWidth() == 7;
			text.append(l.getText());
		}
		assertTrue(picture);
		assertTrue(text.toString().contains("終わり"));
		assertTrue(text.toString().contains("次の行"));
		assertEquals(1, fields().size());
	}

	@Test(timeout = 30000)
	public void nextJudgesRightAndWrongAndEndsTheSet() throws Exception {
		// Two rows: one blank, then a group of three blanks plus a sum, five fields in all.
		String quiz = "色は |赤| です\n(|1|,|2|,|3|) を足すと |6|\n";
		open(folder("set", quiz, quiz));

		// Enter in a group field keeps the text as typed.
		type("赤", "赤", "1", "2", "6");
		TextField group = fields().get(1);
		// Simulates Enter by calling the listeners directly.
		for (ActionListener l : group.getActionListeners()) {
			l.actionPerformed(new ActionEvent(group, ActionEvent.ACTION_PERFORMED, ""));
		}
		assertEquals("赤", group.getText());

		// Wrong: the expected answers in red, the file stays in the pool.
		next();
		assertTrue(qs.ope.jdialog2.isVisible());
		// Field 1 was typed 赤 and now holds the expected 1.
		assertEquals("1", fields().get(1).getText());
		assertEquals(Color.red, fields().get(1).getForeground());
		assertEquals(2, qs.ope.Files.size());
		ok(qs.ope.jdialog2);
		assertTrue(qs.ope.jfrm.isVisible());

		// Right, with the group in another order and a full-width digit: the file leaves the pool.
		type("赤", "3", "1", "2", "６");
		next();
		assertTrue(qs.ope.jdialog3.isVisible());
		assertEquals(1, qs.ope.Files.size());
		ok(qs.ope.jdialog3);

		// The last file is answered right, so the pool empties, the end dialog shows and the quiz
		// window closes.
		type("赤", "2", "3", "1", "6");
		next();
		assertTrue(qs.ope.jdialog1.isVisible());
		assertEquals(0, qs.ope.Files.size());
		ok(qs.ope.jdialog1);
		assertFalse(qs.ope.jfrm.isVisible());
	}

	@Test(timeout = 30000)
	public void fileOfOverAHundredRowsIsShownAndJudged() throws Exception {
		StringBuilder quiz = new StringBuilder();
		// 101 rows give 101 fields, one per row.
		for (int i = 0; i < 101; i++) {
			quiz.append("問 |a|\n");
		}
		open(folder("long", quiz.toString()));
		assertEquals(101, fields().size());

		SwingUtilities.invokeAndWait(() -> fields().forEach(f -> f.setText("a")));
		// Only field 0 gets a wrong answer; the red check is on the last field, index 100.
		type("b");
		next();
		assertTrue(qs.ope.jdialog2.isVisible());
		assertEquals(Color.red, fields().get(100).getForeground());
		ok(qs.ope.jdialog2);

		// With every field right, the only file leaves and the end dialog shows.
		SwingUtilities.invokeAndWait(() -> fields().forEach(f -> f.setText("a")));
		next();
		assertTrue(qs.ope.jdialog1.isVisible());
	}

	@Test(timeout = 30000)
	public void secondOpenMidQuizShowsNewFolderAlone() throws Exception {
		// The first folder shows a group and two more rows; opening the second mid-quiz must leave
		// only its one file and one field.
		open(folder("first", "(|a|,|b|,|c|)\n|d|\n|e|\n"));
		open(folder("second", "|緑|"));
		assertEquals(1, qs.ope.Files.size());
		assertEquals(1, fields().size());
		type("緑");
		next();
		assertTrue(qs.ope.jdialog1.isVisible());
	}
}
