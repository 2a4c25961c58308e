import java.util.Calendar;

/**
 * Holds the last day of the trial.
 */
public class PassDay{
	//試用期限日
	Calendar passDay;
	
	public Calendar getPassDay() {
		return passDay;
	}
	public void setPassDay(Calendar passDay) {
		this.passDay = passDay;
	}
}
