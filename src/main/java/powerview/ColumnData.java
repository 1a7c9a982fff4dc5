package powerview;

/**
 * 表格列: title, width and alignment of one model column.
 */
public class ColumnData {
	public String m_title;
	public int m_width;
	public int m_alignment;

	public ColumnData(String title,int width,int alignment){
		m_title = title;
		m_width = width;
		m_alignment = alignment;
	}
}
