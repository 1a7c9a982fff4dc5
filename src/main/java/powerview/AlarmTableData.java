/*
 * Table model over AlarmData rows: the row count and cells come from m_vector and each row's
 * m_column, and the titles come from m_columns. ColumnListener, once added to a table header,
 * sorts m_vector by the clicked column and tells the table to reload. m_saveData keeps its own
 * order.
 */
package powerview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * 告警表数据: m_vector holds the rows shown, m_saveData every row, m_columns one ColumnData for
 * each model column.
 */
public class AlarmTableData extends AbstractTableModel {
	public Vector m_vector = new Vector();
	public Vector m_saveData = new Vector();
	public Vector m_columns = new Vector();
	public Vector m_selectColumn = new Vector();
	int m_sortCol = -1;			//排序列
	boolean m_sortAsc = true;

	//列标题,按列号顺序
	public void setColumnItem(HashMap columnList){
		m_columns.removeAllElements();
		// Keys must be the Integers 0 to size-1; a missing key gives a null title. Each column
		// starts 80 pixels wide and left-aligned.
		for(int i = 0;i<columnList.size();i++){
			m_columns.add(new ColumnData((String)columnList.get(new Integer(i)),80,JLabel.LEFT));
		}
	}

	public void setSelectColumn(Vector lstColumn){
		m_selectColumn = lstColumn;
	}

	public int getRowCount(){
		return m_vector.size();
	}

	public int getColumnCount(){
		return m_columns.size();
	}

	public String getColumnName(int column){
		return ((ColumnData)m_columns.get(column)).m_title;
	}

	public Object getValueAt(int row,int column){
		return ((AlarmData)m_vector.get(row)).m_column[column];
	}

	//点击表头排序,再次点击同一列则反序
	public class ColumnListener extends MouseAdapter {
		JTable m_table;

		public ColumnListener(JTable table){
			m_table = table;
		}

		public void mouseClicked(MouseEvent e){
			TableColumnModel colModel = m_table.getColumnModel();
			// A click beyond the last column gives -1 and is ignored.
			int index = colModel.getColumnIndexAtX(e.getX());
			if(index < 0)
				return;
			// The model index is used so that sorting stays correct after the columns are dragged
			// into a new order.
			final int column = colModel.getColumn(index).getModelIndex();
			// Clicking the sorted column again flips the direction; a different column always
			// starts ascending.
			m_sortAsc = (column == m_sortCol) ? !m_sortAsc : true;
			m_sortCol = column;
			Collections.sort(m_vector,new Comparator(){
				public int compare(Object a,Object b){
					// This is plain string order, so "10" sorts before "9".
					int ret = ((AlarmData)a).m_column[column].compareTo(((AlarmData)b).m_column[column]);
					return m_sortAsc ? ret : -ret;
				}
			});
			m_table.tableChanged(new TableModelEvent(AlarmTableData.this));
			m_table.repaint();
		}
	}
}
