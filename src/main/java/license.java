/*
 * Serializable holder for the license key and a flag marking it as entered, stored in the license
 * file by password.
 */
import java.io.Serializable;

public class license implements Serializable{
	private static final long serialVersionUID = -7108031826027408714L;
	//ライセンスキー
	String license;
	//認証済みフラグ
	Boolean frg;
	
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public Boolean getFrg() {
		return frg;
	}
	public void setFrg(Boolean frg) {
		this.frg = frg;
	}
}
