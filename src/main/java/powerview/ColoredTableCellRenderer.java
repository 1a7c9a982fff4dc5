package powerview;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a row's text in its priority colour, or the given colour when it has none. Confirmed rows
 * get the confirmed background.
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer {
	public static Color mAckColor = new Color(0xD8,0xD8,0xD8);	//已确认背景
	Color mColor;

	public ColoredTableCellRenderer(Color color){
		mColor = color;
	}

	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column){
		super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		if(!isSelected){
			AlarmData data = (AlarmData)((AlarmTableData)table.getModel()).m_vector.get(row);
			setForeground(data.m_color != null ? data.m_color : mColor);
			setBackground(data.getStatus() ? mAckColor : table.getBackground());
		}
		return this;
	}
}
