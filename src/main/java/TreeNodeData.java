import java.awt.Image;

class TreeNodeData {
public int	   leafCount;
public String  label;
public boolean expanded;
public String  text;
public int     index;
public boolean marked = false;
public Image   icon;
public String  summary;
public String  detail;
public String  source;
static boolean flag;
}
