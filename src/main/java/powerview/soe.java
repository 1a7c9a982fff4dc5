package powerview;

/**
 * SOE 事件, one row of the local history database.
 */
public class soe {
	public String m_szHostA;
	public String m_szDate;
	public String m_szTime;
	public long m_nPointID;
	public int m_nStatus;
	public int m_nMSecond;
}
