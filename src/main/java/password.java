/*
 * Runs at startup to require a license key once a date three days after first launch has passed.
 * The first run creates the date file and serializes a Calendar into it. Later runs read that
 * Calendar back, along with the license object from licenseQS3.txt. If the date has passed and the
 * key was never accepted, a modal dialog blocks the constructor, and so its caller, until the
 * right key is entered or the app exits.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class password{
	JPasswordField pass1;
	final String LICENSE_FILE = "licenseQS3.txt";
	/**
	 * Stays a blank license, with a null key and flag, when the license file cannot be read; a
	 * null key matches no input, so only the exit button leaves the dialog.
	 */
	license ls = new license();
	JDialog jdlg;
	
	password(String flname){
		File dayfl = new File(flname);
		PassDay pd = new PassDay();
		//初回起動時
		if(dayfl.exists() == false) {
			try {
				dayfl.createNewFile();
				Calendar t = Calendar.getInstance();
				// The stored day is three days after this first launch; later launches compare it
				// with the current time.
				t.add(Calendar.DATE, 3);
				pd.setPassDay(t);
				FileOutputStream fos = new FileOutputStream(flname);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(t);
				oos.close();
				fos.close();
			}catch(IOException e) {
				e.printStackTrace();
			}
		//初回起動時以外
		}else {
			try {
				// Current time, taken before the file is read, against which the stored day is
				// compared.
				Calendar bfd = Calendar.getInstance();
				FileInputStream fis = new FileInputStream(flname);
				ObjectInputStream ois = openStateStream(fis);
				pd.setPassDay((Calendar)ois.readObject());
				ois.close();
				fis.close();
				try {
					FileInputStream fis2 = new FileInputStream(LICENSE_FILE);
					ObjectInputStream ois2 = openStateStream(fis2);
					ls = (license)ois2.readObject();
				}catch(Exception e){
					System.out.println("ファイルが存在しません");
					e.getStackTrace();
				}
				// The key dialog appears only once the stored day has passed and the license is
				// not marked as entered (frg false or null).
				if(pd.getPassDay().before(bfd) && !Boolean.TRUE.equals(ls.getFrg())) {
					jdlg = new JDialog();
					jdlg.setModal(true);
					jdlg.setLocationRelativeTo(null);
					jdlg.setDefaultCloseOperation(jdlg.DO_NOTHING_ON_CLOSE);
					jdlg.add("North", new JLabel("ライセンスキーを入力して下さい"));
					//JPasswordField
					pass1 = new JPasswordField(20);
					jdlg.add("Center", pass1);
					JPanel jp = new JPanel();
					JButton jbe = new JButton("入力");
					jbe.addActionListener(new ActionListenerPass());
					jp.add("West", jbe);
					JButton jbend = new JButton("終了");
					jbend.addActionListener(new ActionListenerEnd());
					jp.add("East", jbend);
					jdlg.add("South", jp);
					jdlg.setSize(300, 300);
					jdlg.pack();
					// The dialog is modal, so setVisible blocks here until the key listener hides
					// it.
					jdlg.setVisible(true);
				}
			}catch(FileNotFoundException e) {
				e.printStackTrace();
			}catch(IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static ObjectInputStream openStateStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Only license, String, Boolean, Calendar and TimeZone subtypes, and arrays of
				// primitives may be deserialized. Any other class makes readObject throw
				// InvalidClassException, an IOException that the constructor catches.
				Class<?> c = super.resolveClass(desc);
				if (c == license.class || c == String.class || c == Boolean.class
						|| Calendar.class.isAssignableFrom(c) || TimeZone.class.isAssignableFrom(c)
						|| (c.isArray() && c.getComponentType().isPrimitive())) {
					return c;
				}
				throw new InvalidClassException(desc.getName(), "unexpected class in stream");
			}
		};
	}
	
	class ActionListenerPass implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			char[] pass = pass1.getPassword();
			String password1 = new String(pass);
			// A correct key sets the flag and rewrites the license file, so later runs skip the
			// dialog.
			if(password1.equals(ls.getLicense())) {
				try {
					ls.setFrg(true);
					FileOutputStream fos = new FileOutputStream(LICENSE_FILE);
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(ls);
					oos.close();
					fos.close();
					jdlg.setVisible(false);
				}catch(IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	class ActionListenerEnd implements ActionListener{
		@Override
		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	}
}
