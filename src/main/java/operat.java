/*
 * Loads one randomly chosen quiz file into a scrolling frame, turning each line into a row of
 * labels, answer fields and pictures, and grades the fields when Next is pressed. start parses the
 * file into shared state: expected answers in fians and their fields in txtFld, indexed by the
 * same row and column. Next compares typed text with fians. A fully correct quiz is removed from
 * Files and another is loaded through DoText, while any miss shows the answers in red and reloads
 * a random file. Files must be non-empty before DoText or start runs.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class operat{
	//最大行数
	final int END_OF_ANSWERS = 1999;
	final int INDEX_OF_JPNL = 1;
	//ワークシートのディレクトリ
	String cpth;
	int num = 0;
	JPanel jpnl = new JPanel();
	ArrayList<JPanel> rjpnl = new ArrayList<>();
	AudioClip ac1;
	AudioClip ac2;
	//すべてのファイルを格納
	File[] AllFiles;
	//quizファイルだけのArrayList
	ArrayList<File> Files = new ArrayList<>();
	JFrame jfrm = new JFrame();
	String line;
	String ans;
	String[] spans;
	String[] spans1;
	JDialog jdialog1 = new JDialog();
	JDialog jdialog2 = new JDialog();
	JDialog jdialog3 = new JDialog();
	/**
	 * Row y holds the expected answers of the y-th blank or blank group in the file, up to 20
	 * columns; a null in column 0 marks where the rows that Next checks end.
	 */
	String[][] fians = new String[END_OF_ANSWERS + 1][20];
	String[] Ques;
	JLabel[] jlb;
	TextField[][] txtFld = new TextField[END_OF_ANSWERS + 1][20];
	JPanel ButtonsPanel = new JPanel();
	Container contentPane;
	ImageIcon[] img = new ImageIcon[100];
	JScrollPane scrl = new JScrollPane(jpnl);
	boolean frg = false;
	boolean frg2 = false;
	boolean frg3 = false;
	boolean frg4 = false;
	boolean frg5 = false;
	boolean frg6 = false;
	boolean frg7 = false;
	
	public operat() {
		JButton NextBtn = new JButton("次へ");
		NextBtn.addActionListener(new NextActionListener());
		ButtonsPanel.add(NextBtn);
		jfrm.setLayout(new BorderLayout());
		jfrm.add("South", ButtonsPanel);
		JButton jbtn1;
		JButton jbtn2;
		JButton jbtn3;
		
		jdialog1.setLayout(new BorderLayout());
		jdialog1.add("North", new JLabel("問題集が終わりました"));
		jbtn1 = new JButton("OK");
		jbtn1.addActionListener(new CloseActionListener());
		jdialog1.add("South", jbtn1);
		jdialog1.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jdialog1.setSize(255, 255);
		jdialog1.pack();
		
		jdialog2.setLayout(new BorderLayout());
		jdialog2.add("North", new JLabel("不正解です。"));
		jbtn2 = new JButton("OK");
		jbtn2.addActionListener(new myActionListener1());
		jdialog2.add("South", jbtn2);
		jdialog2.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jdialog2.setSize(255, 255);
		jdialog2.pack();
		
		jdialog3.setLayout(new BorderLayout());
		jdialog3.add("North", new JLabel("正解です。"));
		jbtn3 = new JButton("OK");
		jbtn3.addActionListener(new myActionListener2());
		jdialog3.add("South", jbtn3);
		jdialog3.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jdialog3.setSize(355, 355);
		jdialog3.pack();
		// beep01 plays on a wrong answer and chimu06 on a correct or finished quiz; both are
		// loaded as resources beside the operat class.
		ac1 = Applet.newAudioClip(operat.class.getResource("beep01.wav"));
		ac2 = Applet.newAudioClip(operat.class.getResource("chimu06.wav"));
	}
	public void start() {
		System.setProperty("user.dir", cpth);
		int y1 = 0;
		int p = 0;
		// Matches one blank such as |cat| with an optional opening bracket, trailing comma and
		// closing bracket, so a group written (|a|,|b|) is found as two matches, (|a|, and |b|).
		Pattern Answer = Pattern.compile("\\(?\\|{1}[^\\|]+\\|{1},?\\)?");
		Pattern pic = Pattern.compile("#{1}[^#]+#{1}");
		num = (int)(Math.random() * Files.size());
		contentPane = new Container();
		try {
			String fname = Files.get(num).toString();
			String[] sfname = fname.split("\\.");
			jfrm.setTitle(sfname[0]);
			BufferedReader br = new BufferedReader
					  (new InputStreamReader(
							  new FileInputStream(Files.get(num)), "Unicode"));  
			int i1 = 0;
			jpnl.setLayout(new BoxLayout(jpnl, BoxLayout.Y_AXIS));
			for(i1 = 0; i1 < rjpnl.size(); i1++) {
				rjpnl.add(new JPanel());
			    rjpnl.get(i1).setLayout(new BoxLayout(rjpnl.get(i1), BoxLayout.LINE_AXIS));
				}
			int row = 0;
			while((line = br.readLine()) != null) {
				int p1 = 0;
				int n = 0;
				Matcher m = Answer.matcher(line);
				Matcher m1 = pic.matcher(line);
				Normalizer.normalize(line, Normalizer.Form.NFKC);
				rjpnl.add(new JPanel());
				frg = false;
				int h = 0;
				
				//解答欄または画像があるかどうか
				for( ; (frg4 = m.find()) || (frg5 = m1.find()); ) {
					// Because || short-circuits, every blank on the line is consumed before the
					// picture matcher is tried; each pass handles one blank or one picture.
					frg6 = false;
					if(frg3 == false) {
						h = 0;
					}
					frg = true;
					// Splitting on blanks and pictures leaves the text between them, so Ques[n] is
					// the label before the n-th item and n walks it as items are added.
					Ques = line.split("\\(?\\|[^\\|]*\\|\\)?|#[^#]+#");
					if(frg3 == false && n < Ques.length) {
						//ラベル
						rjpnl.get(row).add(new JLabel(Ques[n]));
						n++;
					}
					
					if(frg4 == true) {
						ans = m.group();
						spans = ans.split("\\|");
						// For the line Q (|a|,|b|) end, Ques is [Q , ",", end]. The first match
						// splits to [(, a, ,], so field a is added, then the label "," follows and
						// frg3 becomes true. The second match |b|) splits to ["", b, )], so field
						// b goes into column 1 and the ) clears frg3.
						if(spans[0].equals("(") || frg3 == true) {
							int n3;
							for(n3 = 1; n3 < spans.length - 1; n3++) {
								fians[y1][h] = spaceDel(spans[n3]);
								txtFld[p][h] = new TextField();
								txtFld[p][h].setColumns(15);
								txtFld[p][h].addActionListener(new TextListenerUni());
								rjpnl.get(row).add(txtFld[p][h]);
								h++;
								if(spans[n3 + 1].equals(")")) {
									frg3 = false;
									break;
								}
								
								rjpnl.get(row).add(new JLabel(Ques[n]));
								n++;
								frg3 = true;
							}
						}else {
							// A lone blank like |x| splits to ["", x], giving one expected answer
							// in column 0 of its own row.
							fians[y1][0] = spaceDel(spans[1]);
							txtFld[p][0] = new TextField();
							txtFld[p][0].setColumns(15);
							rjpnl.get(row).add(txtFld[p][0]);
						}
					}
					// Rows advance only after a whole blank or group, so all fields of one group
					// share a row and differ by column h.
					if(frg3 == false && frg5 == false) {
						p++;
						y1++;
					}
					
					if(frg5 == true && frg6 == false){
						BufferedImage readImage = null;
						spans1 = m1.group().split("#");
						File crnt = new File(cpth);
						// Image path is relative to the quiz folder that start() was given.
						File fl = new File(crnt.getAbsolutePath() + System.getProperty("file.separator") + spans1[1]);
						readImage = ImageIO.read(fl);
						img[p1] = new ImageIcon();
						img[p1].setImage(readImage); 
						rjpnl.get(row).add(new JLabel(img[p1]));
						p1++;
					}
					
				}
				
				if(frg == true && n < Ques.length) {
					rjpnl.get(row).add(new JLabel(Ques[n]));
					n++;
				}
				
				if(frg == false) {
					rjpnl.get(row).add(new JLabel(line));
				}
				jpnl.add(rjpnl.get(row));
				row++;
				if(row >= END_OF_ANSWERS) {
					break;
				}
			}
			br.close();
		}catch(FileNotFoundException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}
		jfrm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		scrl.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrl.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		jfrm.getContentPane().add(scrl, BorderLayout.CENTER);
		jfrm.setSize(900, 600);
		jfrm.pack();
		jfrm.setLocationRelativeTo( null );
		jfrm.setVisible(true);
	}
	
	class NextActionListener implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			String[][] Answer = new String[END_OF_ANSWERS + 1][20];
			int i;
			int end1 = 0;
			// end1 becomes the index of the last row with an expected answer, found by scanning
			// until column 0 is null or the cap is reached; with no rows it stays 0.
			for (int n = 0;fians[n][0] != null ; n++) {
				end1 = n;
				if (end1 == END_OF_ANSWERS)
					break;
			}
			for(i = 0; i <= end1; i++) {
				int r = 0;
				int end2 = 0;
				int o1;
				int i1;
				int w1;
				for(int i2 = 0; fians[i][i2] != null; i2++) {
					end2 = i2;
				}
				// Typed text is stripped of spaces and NFKC-normalized, so a full-width Ａ compares
				// equal to an ASCII A.
				for(o1 = 0; o1 <= end2; o1++) {
					Answer[i][o1] = txtFld[i][o1].getText();
					Answer[i][o1] = spaceDel(Answer[i][o1]);
					Answer[i][o1] = Normalizer.normalize(Answer[i][o1], Normalizer.Form.NFKC);
				}
				// Order within a row does not matter: each expected answer consumes the first
				// equal typed entry, which is then set to null so it cannot count twice. Expected
				// {a, b} with typed {b, a} gives r = 2.
				for(i1 = 0; i1 <= end2; i1++) {
					for(w1 = 0; w1 <= end2; w1++) {
						fians[i][i1] = Normalizer.normalize(fians[i][i1], Normalizer.Form.NFKC);
						if(fians[i][i1].equals(Answer[i][w1])) {
							Answer[i][w1] = null;
							r++;
							break;
						}
					}
				}
				
				if(r >= end2 + 1 && r != 0){
					if(i != end1) {
						continue;
					}
					// The solved file leaves the pool, so a file keeps being drawn until answered
					// completely.
					Files.remove(num);
					Files.trimToSize();
					for(int l1 = 0; l1 <= END_OF_ANSWERS;l1++) {
						for(int l2 = 0; l2 < 20; l2++) {
							fians[l1][l2] = null;
						}
					}
					// With no files left, the finished dialog is shown, and its OK does not
					// reload; otherwise the correct dialog's OK calls DoText for another random
					// file.
					if(Files.size() == 0) {
						jdialog1.setLocationRelativeTo(null);
						jdialog1.setVisible(true);
						ac2.play();
						break;
					}else {
						jdialog3.setLocationRelativeTo(null);
						jdialog3.setVisible(true);
						ac2.play();
						break;
					}
				}else {
					// At the first row with a miss, every field that has an expected answer is
					// filled with it in red, then fians is cleared.
					r = 0;
					for(int l1 = 0; l1 <= END_OF_ANSWERS;l1++) {
						for(int l2 = 0; l2 < 20; l2++) {
							if(fians[l1][l2] != null) {
								txtFld[l1][l2].setText(fians[l1][l2]);
								txtFld[l1][l2].setForeground(Color.red);
							}
							fians[l1][l2] = null;
						}
					}
					jdialog2.setLocationRelativeTo(null);
					jdialog2.setVisible(true);
					ac1.play();
					break;
				}
			}
		}
	}
	
	/**
	 * Clears the old panels and answers before start() adds new ones from a random file.
	 */
	void DoText() {
		// rjpnl must be emptied because start addresses its rows by index from 0.
		jfrm.setVisible(false);
		rjpnl.clear();
		jpnl.removeAll();
		fians = new String[END_OF_ANSWERS + 1][20];
		frg2 = false;
		start();
	}
	
	public class CloseActionListener implements ActionListener{
	 	@Override
	 	 	public void actionPerformed(ActionEvent e) {
	 		jfrm.setVisible(false);
			rjpnl.clear();
			jpnl.removeAll();
			frg2 = false;
	 		jdialog1.setVisible(false);
	 		ac2.stop();
	 	 	}
	 	}

	 	public class myActionListener1 implements ActionListener{ //ActionListenerクラスの実装
	 		@Override
	 		 	public void actionPerformed(ActionEvent e) {
	 		 		// Reloads a random file, which may be the same one, since a wrongly answered
	 		 		// file stays in Files.
	 		 		jdialog2.setVisible(false);
	 			frg2 = true;
	 			ac1.stop();
	 		 		DoText(); //問題文に戻す
	 		 	}
	 		 }

	 		public class myActionListener2 implements ActionListener{
	 			public void actionPerformed(ActionEvent e) {
	 				jdialog3.setVisible(false);
	 		 		frg2 = true;
	 		 		ac2.stop();
	 		 		DoText();
	 		 	}
	 		 }
	 		
	 	/**
	 	 * Only fields inside bracketed groups get this listener; pressing Enter there re-encodes
	 	 * the text to the Unicode charset and back and sets it into the field.
	 	 */
	 	public class TextListenerUni implements ActionListener{
	 		@Override
	 		 	public void actionPerformed(ActionEvent e) {
	 				TextField txtf = (TextField)e.getSource();
	 				String txt = txtf.getText();
				try {
					String Untxt = new String(txt.getBytes("Unicode"), "Unicode");
					txtf.setText(Untxt);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
		}
	 		
	String spaceDel(String str) {
			// Removes every full-width ideographic space and every \s character, including those
			// inside an answer: "New York" becomes "NewYork".
			return Pattern.compile("　|\\s").matcher(str).replaceAll("");
		}
		public String getCpth() {
			return cpth;
		}
		public void setCpth(String cpth) {
			this.cpth = cpth;
		}
}
