/*
 * Stacks components in one column, or in one row when horizontal, on top of GridBagLayout. Each
 * add takes the next odd slot and raises index by two. complete then rebuilds the size and weight
 * arrays so that even slots become spacing gaps and the last gap soaks up extra room. Horizontal
 * mode uses the same arrays with rows and columns swapped.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

class SimpleGridLayout extends GridBagLayout
  {
  int index, spacing;
  boolean horizontal;
  boolean calculated;
  int fill ;
  int anchor;

  void setSpacing(int spacing)
    { this.spacing = spacing; }

  void setFill(int fill)
    { this.fill = fill; }

  void setAnchor(int anchor)
    { this.anchor = anchor; }

  SimpleGridLayout()
    {
    index = 1;
    spacing = 2;
    horizontal = false;
    calculated = false;

    fill = GridBagConstraints.BOTH;
    anchor = GridBagConstraints.WEST;
    }

  SimpleGridLayout(boolean horizontal)
    {
    index = 1;
    spacing = 2;
    this.horizontal = horizontal;
    calculated = false;

    if(this.horizontal) {
      fill = GridBagConstraints.BOTH;
      anchor = GridBagConstraints.CENTER;
    }
    else {
      fill = GridBagConstraints.BOTH;
      anchor = GridBagConstraints.WEST;
    }
    }

  public void add(Component component)
    {
    // The slot index is the second EZC argument in vertical layouts and the first in horizontal
    // ones.
    if(!horizontal)
      setConstraints(component, new EZC(1, index, fill, anchor));
    else
      setConstraints(component, new EZC(index, 1, fill, anchor));
    index += 2;
    complete();
    }

  public void addLayoutComponent(Component comp, Object foo)
    { addLayoutComponent("foo", comp); }

  public void addLayoutComponent(String foo, Component comp)
    {
    add(comp);
    calculated = false;
    super.addLayoutComponent(foo, comp);
    }

  public void layoutContainer(Container cont)
    {
    if(!calculated)
      complete();
    calculated = true;
    super.layoutContainer(cont);
    }

  public void complete()
    {
    double cweights[] = { 0, 1, 0 };
    double rweights[] = new double[index];
    int    rheights[] = new int[index];
    int    cwidths[]  = { spacing, 0, spacing };
    int i;
    // After two adds index is 5, which gives heights spacing, 0, spacing, 0, spacing with weight 1
    // only on the last entry, so components keep their own size and the trailing gap absorbs the
    // rest.
    for(i = 0; i < index-2; i += 2)
      {
      rweights[   i  ] = 0;
      rweights[ i+1  ] = 0;
      rheights[   i  ] = spacing;
      rheights[ i+1  ] = 0;
      }
    rweights[index-1] = 1;
    rheights[index-1] = spacing;

    if(!horizontal)
      {
      columnWidths  = cwidths;
      rowHeights    = rheights;
      columnWeights = cweights;
      rowWeights    = rweights;
      }
    else
      {
      columnWidths  = rheights;
      rowHeights    = cwidths;
      columnWeights = rweights;
      rowWeights    = cweights;
      }
    }
  }
