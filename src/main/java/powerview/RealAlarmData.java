package powerview;

/**
 * 实时告警数据: one event as the alarm thread reads it from the SCADA server.
 */
public class RealAlarmData {
	public String mType;		//soe,cos,Limit
	public String mDate;
	public String mTime;
	public String mPTIndex;		//点名
	public String mMGName;		//装置名
	public String mStatus;
	public String mDeviceName;
	public String mBayName;
	public String mStationName;
	public String mGroupName;
	public String mDescribe;
	public String mLimitAlarmValue;
	public String mLimitAlarmTypeName;
	public int mStatusValue;
	public int mLimitAlarmType;
	public int mAlarmType;
	public int mAlarmPriority;
	public boolean mLimitAlarmRestore;
}
