/*
 * Builds the main window, whose File menu lets the user pick a folder of .quiz files and hands
 * them to one operat, which shows the questions in its own frame. The constructor first runs the
 * password check, which can block on a modal key dialog before any window appears. Opening a
 * folder restores user.dir to the launch directory, which operat.start changes. It then copies the
 * matched files into ope.Files and calls ope.DoText. A folder with no matches shows the "no
 * questions" dialog instead.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class QuizStudy3 extends JFrame{
	private static final long serialVersionUID = 1830781344852666488L;
	File[] AllFiles;
	/**
	 * One operat serves every opened folder, and the open listener clears its file list before
	 * refilling it.
	 */
	operat ope = new operat();
	JDialog jdialog = new JDialog();
	JFileChooser chooser;
	String frstPath = null;
	
	public static void main(String[] args) {
		new QuizStudy3();
	}
	
	public QuizStudy3() {
		new password("FirstDate.txt");
		JButton jbtn1;
		
		jdialog.setLayout(new BorderLayout());
		jdialog.add("North", new JLabel("問題が見つかりません"));
		
		jbtn1 = new JButton("OK");
		jbtn1.addActionListener(new onCloseActionListener());
		jdialog.add("South", jbtn1);
		jdialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jdialog.setSize(255, 255);
		jdialog.setLocationRelativeTo(null);
		jdialog.pack();
		
		this.setTitle("勉強クイズ3");
		this.setSize(680, 480);
		this.setLocationRelativeTo(null);
		
		//ファイルボタン
		JMenuBar jb = new JMenuBar();
		JMenu jm = new JMenu("ファイル");
		JMenuItem jmi1 = new JMenuItem("問題集を開く");
		jmi1.addActionListener(new OpenActionLisstener());
		JMenuItem jmi2 = new JMenuItem("終了");
		jmi2.addActionListener(new EndActionLisstener());
		jm.add(jmi1);
		jm.add(jmi2);
		jb.add(jm);
		// Captured after the password check and before any quiz is opened, so it holds the launch
		// directory that the open listener puts back into user.dir.
		frstPath = new File(".").getAbsolutePath();
		this.setJMenuBar(jb);
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		this.setVisible(true);
	}
	
	//ファイルを開く(quiz)
	class OpenActionLisstener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			System.setProperty("user.dir", frstPath);
			chooser = new JFileChooser("./workPages");
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int selected = chooser.showOpenDialog(QuizStudy3.this);
	    	if (selected == JFileChooser.APPROVE_OPTION) {
	    		File fl = chooser.getSelectedFile();//戻り値を取得し、、Fileオブジェクトに
	    		ope.setCpth(chooser.getSelectedFile().toString());
	    		// Only names ending in .quiz are kept, so a folder holding none yields a
	    		// zero-length array and the dialog below.
	    		ope.AllFiles = fl.listFiles(getFileExtensionFilter(".quiz"));
	    		if(ope.AllFiles.length != 0) {
	    			ope.Files.clear();
		    		for(int n1 = 0; n1 < ope.AllFiles.length; n1++) {
		    			ope.Files.add(ope.AllFiles[n1]);
		    		}
		    		ope.DoText();
	    		}else {
	    			jdialog.setVisible(true);
	    		}
	    	}else if(selected == JFileChooser.CANCEL_OPTION){
	    		chooser.setVisible(false);
	    	}
		}
	}
	
	//終了ボタン
	class EndActionLisstener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	}
	
	//ダイアログボックス(問題がない場合)を閉じるためのボタンのリスナー
	public class onCloseActionListener implements ActionListener {
		@Override
 		public void actionPerformed(ActionEvent e) {
			chooser.removeAll();
			jdialog.setVisible(false);
 		}
	}
	
	//quizファイル以外は非表示に
	public static FilenameFilter getFileExtensionFilter(String extension) {
		return new FilenameFilter(){
			public boolean accept(File file, String name){
				// String.endsWith is case-sensitive: with ".quiz", "a.quiz" passes, while "a.QUIZ"
				// and "a.quiz.bak" do not.
				return name.endsWith(extension);
			}
		};
	}
}
