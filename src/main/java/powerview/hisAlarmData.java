package powerview;

/**
 * 历史告警: one history row of any kind ("soe", "cos", "limit" or "sys").
 */
public class hisAlarmData {
	public String m_szAlarmType;
	public String m_szHostA;
	public long m_nPointID;
	public int m_nStatus;
	public boolean m_bStatus;		//越限告警返回
	public int m_nAlarmType;
	public String m_szAlarmValue;
	public String m_szDate;
	public String m_szTime;
	public int m_nMSecond;
	public boolean m_bAckFlag;		//已确认
	public String m_szNote;
	public String m_szUser;
	public String m_szDateTime;		//确认时间
	//系统事件
	public String m_szType;
	public String m_szContent;
	public String m_szWarningLevel;
}
