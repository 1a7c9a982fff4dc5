/*
 * Configuration of one alarm group, filled from XML attributes and point tags. Its lists keep the
 * points, the alarm type codes and the pop-up window ids.
 */
package powerview;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * 告警组: its points, alarm types and pop-up windows, and how its alarms are confirmed.
 */
public class cAlarmGroup {
	public String mGroupName;
	public int mLevel;
	public String mLevelName;
	public String mGroupAckTag;			//组确认点
	public boolean mAutoRemoveFlag;		//确认后自动移除
	public String mConfirmOutput;
	public Vector mlstData = new Vector();		//点名
	public Vector mlstDataType = new Vector();	//告警类型 1..4
	public Vector mlstPopWin = new Vector();	//弹出窗口号

	public void setAlarmGroupAttr(Attributes attrs){
		if(attrs == null) return;
		// Attribute names compare case-insensitively, and unknown attributes are ignored.
		for(int i = 0;i<attrs.getLength();i++){
			String aName = attrs.getQName(i);
			String value = attrs.getValue(i);
			if(aName.equalsIgnoreCase("name")){
				mGroupName = value;
			}else if(aName.equalsIgnoreCase("level")){
				// A non-numeric level throws NumberFormatException.
				mLevel = Integer.parseInt(value);
			}else if(aName.equalsIgnoreCase("type")){
				// "1, 3" adds 1 and 3; repeated calls add to the existing list.
				String[] types = value.split(",");
				for(int j = 0;j<types.length;j++){
					mlstDataType.add(new Integer(types[j].trim()));
				}
			}else if(aName.equalsIgnoreCase("ackTag")){
				mGroupAckTag = value;
			}else if(aName.equalsIgnoreCase("autoRemove")){
				// Any value other than "true", in any case, gives false.
				mAutoRemoveFlag = Boolean.parseBoolean(value);
			}else if(aName.equalsIgnoreCase("confirmOutput")){
				mConfirmOutput = value;
			}
		}
	}

	public void setDataPoint(String tag){
		// Duplicate tags are kept.
		mlstData.add(tag);
	}
}
