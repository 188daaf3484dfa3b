/*
 * Plain per-node record: depth, label, expanded and marked flags, plus link, icon and display
 * fields.
 */
import java.awt.Image;

class TreeNodeData {
public int	   depth;
public String  label;
public boolean expanded;
public String  link;
public int     labelWidth;
public boolean marked = false;
public Image   icon;
public String  iconName;
public String  status;
public String  target;
static boolean flag;
}
