package powerview;

/**
 * 越限告警, one row of the local history database.
 */
public class alm {
	public String m_szHostA;
	public String m_szDate;
	public String m_szTime;
	public long m_nPointID;
	public int m_nMSecond;
	public boolean m_bStatus;		//true: 告警返回
	public int m_nAlarmType;
	public String m_szAlarmValue;
}
