/*
 * Panel showing a column of label and text-field pairs, one per given label string, laid out with
 * GridBagLayout; rows can be enabled and filled by index.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

class EntryGrid extends Panel {
	Label labels[];
	TextField fields[];
	int width=20;	

	EntryGrid(String labels[], boolean editable) {
		EntryGrid_imp(labels,editable,20);
	}

	EntryGrid(String labelStrings[], boolean editable,int entrywidth) {
		EntryGrid_imp(labelStrings,editable,entrywidth);
	}

	void EntryGrid_imp(String labelStrings[], boolean editable,int entrywidth) {
		width=entrywidth;
		labels=new Label[labelStrings.length];
		fields=new TextField[labelStrings.length];

		// Columns 0, 2 and 4 are 10-pixel margins; labels sit in column 1 and fields in column 3,
		// the only column with weight, so fields take any extra width.
		int columnWidths[]={10,0,10,0,10};
		double columnWeights[]={0.0,0.0,0.0,1.0,0.0};
		// For n labels there are 2n+1 rows: even rows are zero-height spacers and pair i sits in
		// odd row 2i+1, so two labels give five rows with pairs in rows 1 and 3.
		int rowHeights[]=new int[labelStrings.length*2+1];

		for (int i=0; i<labelStrings.length*2+1; i+=2)
			rowHeights[i]=0;
		for (int i=1; i<labelStrings.length*2+1; i+=2)
			rowHeights[i]=1;
		GridBagLayout layout;
		setLayout(layout=new GridBagLayout());
		layout.columnWidths=columnWidths;
		layout.rowHeights=rowHeights;
		layout.columnWeights=columnWeights;

		for (int i=0; i<labels.length; i++) {
			add(labels[i]=new Label(labelStrings[i]));
			layout.setConstraints(labels[i],new EZC(1,i*2+1,GridBagConstraints.NONE));
			add(fields[i]=new TextField(entrywidth));
			layout.setConstraints(fields[i],new EZC(3,i*2+1,GridBagConstraints.HORIZONTAL));
			fields[i].setEditable(editable);
		}
	}

	/**
	 * Enables or disables every row's label and field rather than calling the Panel
	 * implementation.
	 */
	public void setEnabled(boolean newval) {
		for (int i=0; i<labels.length; i++) {
			setRowEnabled(i,newval);
		}
	}
	public void setRowEnabled(int n, boolean newval) {
		labels[n].setEnabled(newval);
		fields[n].setEnabled(newval);
	}

	/**
	 * n indexes the label order given to the constructor; a value outside it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void Set(int n,String value) {
		fields[n].setText(value);
	}
}
