/*
 * Extends the settings row with a selected flag that its checkbox shows; isThisClass lets code
 * holding plain rows tell which ones carry that flag.
 */
package heb.apps.milkormeat.settings;

/**
 * A settings row with a checkbox, checked when selected.
 */
public class ListItemCheckBox extends ListItem
{
	private boolean selected;
	
	public ListItemCheckBox(String mainText, String subText, boolean selected)
	{
		super(mainText, subText);
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public static boolean isThisClass(Object object)
	{
		return object instanceof ListItemCheckBox;
	}
}
