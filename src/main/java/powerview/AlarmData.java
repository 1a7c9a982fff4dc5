/*
 * Holds one alarm row and flattens its fields into m_column, the string array the table model
 * reads cell by cell. Type codes map to names through mTypeNames. The priority, group and
 * acknowledgement setters fill the fields, and each acknowledgement setter rebuilds m_column so
 * the displayed row follows the change.
 */
package powerview;

import java.applet.AudioClip;
import java.awt.Color;
import java.net.URL;

/**
 * 告警表中的一行. m_column holds the text of the 21 model columns, in the order of the panels'
 * mColumnList.
 */
public class AlarmData {
	/**
	 * Index 0 is empty, so each type code 1 to 4 is also its index in this array.
	 */
	static String[] mTypeNames = {"","soe","cos","limit","sys"};

	public int m_nType;				//1 soe,2 cos,3 limit,4 sys
	public int m_nPriority;
	public int m_nStatusValue;
	public String m_priorityName;
	public Color m_color;			//优先级颜色
	public String m_date;
	public String m_time;
	public String m_ptinx;
	public String m_ptName;
	public String m_status;
	public String m_device;
	public String m_bay;
	public String m_station;
	public String m_groupName;
	public String m_describ;
	public String m_content;
	public String m_limitType;
	public String m_alarmValue;
	public String m_eventType;
	public String m_warnLevel;
	public String m_acknote;
	public String m_user;
	public String m_acktime;
	public String m_alarmGroupName = "";
	public String m_confirmOutput;
	public cAlarmGroup mAlarmGroup;
	public boolean mAutoRemoveFlag;
	public String mAudioFile;
	public AudioClip mAudioClip;
	public URL mURL;
	public String[] m_column = new String[21];
	int m_nAckStatus;				//1 已确认

	public void setAlarmType(String type){
		m_nType = 0;
		// Matches case-insensitively, and an unknown name leaves m_nType at 0: "COS" gives 2,
		// while "x" gives 0.
		for(int i = 1;i<mTypeNames.length;i++){
			if(mTypeNames[i].equalsIgnoreCase(type))
				m_nType = i;
		}
	}

	public String getTypeName(int type){
		// Codes outside 1..4, such as 0 for an unknown type, show as an empty cell.
		if(type <= 0 || type >= mTypeNames.length)
			return "";
		return mTypeNames[type];
	}

	public void setAlarmPriority(int level,String name,Color color){
		m_nPriority = level;
		m_priorityName = name;
		m_color = color;
	}

	public void setURL(URL url){
		mURL = url;
	}

	public void setAlarmGroup(cAlarmGroup group){
		// group must not be null; its name, auto-remove flag and confirm output are copied into
		// this row's own fields here.
		mAlarmGroup = group;
		m_alarmGroupName = group.mGroupName;
		mAutoRemoveFlag = group.mAutoRemoveFlag;
		m_confirmOutput = group.mConfirmOutput;
	}

	public void setAckNote(String note){
		m_acknote = note;
		setColumnData();
	}

	public void setAckUser(String user){
		m_user = user;
		setColumnData();
	}

	public void setAckTime(String time){
		m_acktime = time;
		setColumnData();
	}

	public void setChangeStatus(int status){
		m_nAckStatus = status;
		setColumnData();
	}

	public boolean getStatus(){
		// Only status 1 counts as confirmed; any other value shows as "未确认".
		return m_nAckStatus == 1;
	}

	public void setColumnData(){
		// The order here fixes the model column numbers, e.g. index 2 holds the confirmation text
		// and index 14 the acknowledging user.
		String[] text = {getTypeName(m_nType),m_priorityName,getStatus() ? "已确认" : "未确认",
			m_alarmGroupName,m_date,m_time,m_station,m_bay,m_groupName,m_device,m_ptinx,m_describ,
			m_content,m_status,m_user,m_acktime,m_acknote,m_alarmValue,m_limitType,m_eventType,m_warnLevel};
		for(int i = 0;i<text.length;i++){
			// Nulls become "" so that sorting by compareTo never meets a null cell.
			m_column[i] = text[i] == null ? "" : text[i];
		}
	}
}
