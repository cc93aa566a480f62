package heb.apps.milkormeat.settings;

/**
 * One settings row: a title and the current value under it.
 */
public class ListItem
{
	private String mainText;
	private String subText;
	
	public ListItem(String mainText, String subText)
	{
		this.mainText = mainText;
		this.subText = subText;
	}
	
	public String getMainText()
	{
		return mainText;
	}
	
	public String getSubText()
	{
		return subText;
	}
	
	public void setSubText(String subText)
	{
		this.subText = subText;
	}
}
