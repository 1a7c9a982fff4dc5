package powerview;

import java.awt.Color;

/**
 * 告警级别: number, name, colour and the sound file played for it.
 */
public class cAlarmLevelData {
	public int m_nLevel;
	public String m_szLevelName;
	public Color m_LevelColor;
	public String m_LevelSound;		//声音文件,可省略

	//格式: 名称,颜色[,声音]
	public void FormFromData(String data){
		String[] item = data.split(",");
		m_szLevelName = item[0].trim();
		if(item.length > 1)
			m_LevelColor = PowerViewUtil.getColor(item[1].trim());
		if(item.length > 2)
			m_LevelSound = item[2].trim();
	}

	public String getLevelName(int id){
		return id == m_nLevel ? m_szLevelName : null;
	}
}
