/*
 * Window showing encoding statistics: an upper grid of session settings and timing, and a lower
 * tabbed pane with General, Audio and Video tables. The constructor builds the widgets and fills
 * them once from a Stats snapshot. UpdateTo(Stats, Date, int) refreshes from a later snapshot, and
 * UpdateTo(EncodingSessionPreferences) rewrites the settings labels. Each tab panel rebuilds its
 * label grid only when the row count of its stats array changes, and otherwise only rewrites label
 * text. It returns whether it rebuilt, so the dialog can force the tab pane to redisplay.
 */
import com.altarel.jg2encsdk.JIRMAEncodingSettings;
import com.altarel.jg2encsdk.Stats;
import javax.swing.JTabbedPane;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Date;

class StatsDialog extends PositionedFrame
	implements ActionListener, WindowListener
	{
	/**
	 * Settings given at construction; the preferences overload of UpdateTo reads its own argument
	 * and leaves this field as it was.
	 */
	EncodingSessionPreferences prefs;

	LabelPanel top;
	LabelPanel bottom;
	GridBagLayout layout;
	GridBagLayout riLayout;
	Button OKButton;
	
	Label inputLabel;
	Label inputValue;
	Label outputLabel;
	Label outputValue;
	Label formatLabel;
	Label formatValue;
	Label qualityLabel;
	Label qualityValue;
	Label fileTypeLabel;
	Label fileTypeValue;
	Label durationLabel;
	Label durationValue;
	Label remainingLabel;
	Label remainingValue;
	Label perfLabel;
	Label perfValue;

	JTabbedPane pane;

	TargetStats targStat;
	AudioStats audStat;
	VideoStats vidStat;

	/**
	 * Truncates toward zero to two decimals instead of rounding, then prints the double as Java
	 * does, so trailing zeros drop: 12.345 gives (int) 1234.5 = 1234, then 12.34; 5 gives "5.0".
	 */
	static String twod(float val)
		{
		return String.valueOf((int) (val * 100) / 100.0);
		}

	/**
	 * Formats whole seconds as h:mm:ss with unpadded hours and two-digit minutes and seconds: 3725
	 * gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05".
	 */
	static String hms(int val)
		{
		String hours = String.valueOf(val / 3600);
		String mins = String.valueOf((val / 60) % 60);
		String secs = String.valueOf(val % 60);
		String rep = hours + ":";
		if (mins.length() < 2)
			rep += "0";
		rep += mins + ":";
		if (secs.length() < 2)
			rep += "0";
		rep += secs;
		return rep;
		}

	/**
	 * Video tab: one row of four labels per entry in Stats.vidStats, under a header row. The
	 * headers are made once here and the grid is built by UpdateTo, so the panel stays empty until
	 * the first update.
	 */
	static class VideoStats extends Panel
		{
		private StatsDialog owner;
		Panel dataPanel;
		GridBagLayout layout;
		Label[] headers;
		Label[][] values;

		VideoStats(StatsDialog owner, Stats stats)
			{
			this.owner = owner;
			headers = new Label[] {new Label("Video Bit Rate"),
								   new Label("Frame Rate"),
								   new Label("Quality Level"),
								   new Label("Real Time Performance")};
			}

		/**
		 * Returns true only when the grid was rebuilt. A null vidStats drops the data panel and
		 * clears values, so the next non-null array forces a rebuild. Label text is rewritten on
		 * every call.
		 */
		boolean UpdateTo(Stats stats)
			{
			boolean ret = false;
			if (stats.vidStats == null)
				{
				if (dataPanel != null)
					remove(dataPanel);
				values = null;
				return false;
				}
			if (values == null || values.length != stats.vidStats.length)
				{
				ret = true;
				// A 1x1 GridLayout makes the single dataPanel child fill this panel.
				setLayout(new GridLayout(1, 1));
				
				if (dataPanel != null)
					remove(dataPanel);
				add(dataPanel = new Panel());
				dataPanel.setLayout(layout = new GridBagLayout());
				values = new Label[stats.vidStats.length][4];
                // Even-indexed columns are fixed 10-pixel gaps with no weight, and odd ones share
                // spare width equally; the x coordinates given for cells, j * 2 + 1, are always
                // odd.
                double[] colweights = {0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0};
                int[] colwidths = {10, 0, 10, 0, 10, 0, 10, 0, 10};
                // For n entries there are 2n + 3 rows. Odd rows (the header at 1, entry i at 2i +
                // 3) get a 10-pixel minimum, and even rows are zero-height gaps. Only the last
                // row, 2n + 2, has weight, so extra height collects below the table. For n = 2
                // that is rows 0 to 6, with data at 3 and 5 and stretch row 6.
                double[] rowweights = new double[2 * stats.vidStats.length + 3];
                int[] rowheights = new int[2 * stats.vidStats.length + 3];
				for (int i = 0; i < 2 * stats.vidStats.length + 3; i++)
					{
					if (i % 2 == 1)
						rowheights[i] = 10;
					else
						rowheights[i] = 0;
					if (i == 2 * stats.vidStats.length + 2)
						rowweights[i] = 1.0;
					else
						rowweights[i] = 0.0;
					}
				layout.rowWeights = rowweights;
				layout.columnWeights = colweights;
				layout.columnWidths = colwidths;
				layout.rowHeights = rowheights;
				for (int i = 0; i < stats.vidStats.length; i++)
					{
					for (int j = 0; j < 4; j++)
						{
						values[i][j] = new Label("");
						dataPanel.add(values[i][j]);
						values[i][j].setAlignment(Label.RIGHT);
						layout.setConstraints(values[i][j], new EZC(j * 2 + 1, i * 2 + 3, GridBagConstraints.BOTH));
						}
					}
				for (int i = 0; i < 4; i++)
					{
					// Headers are reused across rebuilds; adding one to the new dataPanel takes it
					// out of the old one.
					dataPanel.add(headers[i]);
					layout.setConstraints(headers[i], new EZC(i * 2 + 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST));
					headers[i].setForeground(Color.white);
					}
				}
			for (int i = 0; i < values.length; i++)
				{
				// Kbps and fps values pass through twod, so they are truncated, not rounded.
				values[i][0].setText(twod(stats.vidStats[i].videoKbps) + " Kbps");
				values[i][1].setText(twod(stats.vidStats[i].frameRate) + " fps");
				values[i][2].setText(String.valueOf(stats.vidStats[i].quality));
				// realTimePerformance is kept in hundredths: 250 shows as "2.5:1".
				values[i][3].setText(String.valueOf(((double)stats.vidStats[i].realTimePerformance) / 100) + ":1");
				}
			return ret;
			}
		}

	/**
	 * Audio tab, built like VideoStats but with three columns per entry of Stats.audStats; the
	 * codec column is left-aligned and the numeric ones right-aligned.
	 */
	static class AudioStats extends Panel
		{
		private StatsDialog owner;
		Panel dataPanel;
		GridBagLayout layout;
		Label[] headers;
		Label[][] values;

		AudioStats(StatsDialog owner, Stats stats)
			{
			this.owner = owner;
			headers = new Label[] {new Label("Codec"),
								   new Label("Frequency"),
								   new Label("Real Time Performance")};
			}

		/**
		 * Same contract as VideoStats.UpdateTo: true after a rebuild, false otherwise, and a null
		 * audStats empties the panel.
		 */
		boolean UpdateTo(Stats stats)
			{
			boolean ret = false;
			if (stats.audStats == null)
				{
				if (dataPanel != null)
					remove(dataPanel);
				values = null;
				return false;
				}
			if (values == null || values.length != stats.audStats.length)
				{
				ret = true;
				setLayout(new GridLayout(1, 1));
				
				if (dataPanel != null)
					remove(dataPanel);
				add(dataPanel = new Panel());
				dataPanel.setLayout(layout = new GridBagLayout());
				values = new Label[stats.audStats.length][3];
                // Seven columns: three weighted data columns at 1, 3 and 5, with 10-pixel gaps
                // between and around them.
                double[] colweights = {0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0};
                int[] colwidths = {10, 0, 10, 0, 10, 0, 10};
                double[] rowweights = new double[2 * stats.audStats.length + 3];
                int[] rowheights = new int[2 * stats.audStats.length + 3];
				for (int i = 0; i < 2 * stats.audStats.length + 3; i++)
					{
					if (i % 2 == 1)
						rowheights[i] = 10;
					else
						rowheights[i] = 0;
					if (i == 2 * stats.audStats.length + 2)
						rowweights[i] = 1.0;
					else
						rowweights[i] = 0.0;
					}
				layout.rowWeights = rowweights;
				layout.columnWeights = colweights;
				layout.columnWidths = colwidths;
				layout.rowHeights = rowheights;
				for (int i = 0; i < stats.audStats.length; i++)
					{
					for (int j = 0; j < 3; j++)
						{
						values[i][j] = new Label("");
						values[i][j].setAlignment(j == 0 ? Label.LEFT : Label.RIGHT);
						dataPanel.add(values[i][j]);
						layout.setConstraints(values[i][j], new EZC(j * 2 + 1, i * 2 + 3, GridBagConstraints.BOTH));
						}
					}
				for (int i = 0; i < 3; i++)
					{
					dataPanel.add(headers[i]);
					layout.setConstraints(headers[i], new EZC(i * 2 + 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST));
					headers[i].setForeground(Color.white);
					}
				}
			for (int i = 0; i < values.length; i++)
				{
				values[i][0].setText(stats.audStats[i].codec);
				// frequencyResponse is divided by 1000: 22050 shows as "22.05 kHz".
				values[i][1].setText(String.valueOf(((double)stats.audStats[i].frequencyResponse) / 1000) + " kHz");
				values[i][2].setText(String.valueOf(((double)stats.audStats[i].realTimePerformance) / 100) + ":1");
				}
			return ret;
			}
		}

	/**
	 * General tab: six columns per entry of Stats.genStats. The first holds the audience text, and
	 * the rest hold bitrates, frame rate and buffer time, all passed through twod.
	 */
	static class TargetStats extends Panel
		{
		private StatsDialog owner;
		Panel dataPanel;
		GridBagLayout layout;
		Label[] headers;
		Label[][] values;

		TargetStats(StatsDialog owner, Stats stats)
			{
			this.owner = owner;
			headers = new Label[] {new Label("Target Audience"),
								   new Label("Total Bitrate"),
								   new Label("Audio Bitrate"),
								   new Label("Video Bitrate"),
								   new Label("Frame Rate"),
								   new Label("Buffer Time")};
			}

		/**
		 * Unlike the other two panels, a null genStats also clears dataPanel, so the next rebuild
		 * skips the remove call.
		 */
		boolean UpdateTo(Stats stats)
			{
			boolean ret = false;
			if (stats.genStats == null)
				{
				if (dataPanel != null)
					remove(dataPanel);
				dataPanel = null;
				values = null;
				return false;
				}
			if (values == null || values.length != stats.genStats.length)
				{
				ret = true;
				setLayout(new GridLayout(1, 1));
				
				if (dataPanel != null)
					remove(dataPanel);
				add(dataPanel = new Panel());
				dataPanel.setLayout(layout = new GridBagLayout());
				values = new Label[stats.genStats.length][6];
                // Thirteen column entries: six weighted data columns at odd indices 1 to 11, with
                // 10-pixel gaps between and around them.
                double[] colweights = {0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0,
									   0.0, 1.0, 0.0, 1.0, 0.0};
                int[] colwidths = {10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10, 0, 10};
                double[] rowweights = new double[2 * stats.genStats.length + 3];
                int[] rowheights = new int[2 * stats.genStats.length + 3];
				for (int i = 0; i < 2 * stats.genStats.length + 3; i++)
					{
					if (i % 2 == 1)
						rowheights[i] = 10;
					else
						rowheights[i] = 0;
					if (i == 2 * stats.genStats.length + 2)
						rowweights[i] = 1.0;
					else
						rowweights[i] = 0.0;
					}
				layout.rowWeights = rowweights;
				layout.columnWeights = colweights;
				layout.columnWidths = colwidths;
				layout.rowHeights = rowheights;
				for (int i = 0; i < stats.genStats.length; i++)
					{
					for (int j = 0; j < 6; j++)
						{
						values[i][j] = new Label("");
						dataPanel.add(values[i][j]);
						values[i][j].setAlignment(j == 0 ? Label.LEFT : Label.RIGHT);
						layout.setConstraints(values[i][j], new EZC(j * 2 + 1, i * 2 + 3, GridBagConstraints.BOTH));
						}
					}
				for (int i = 0; i < 6; i++)
					{
					dataPanel.add(headers[i]);
					layout.setConstraints(headers[i], new EZC(i * 2 + 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST));
					headers[i].setForeground(Color.white);
					}
				}
			for (int i = 0; i < values.length; i++)
				{
				values[i][0].setText(stats.genStats[i].targetAudience);
				values[i][1].setText(twod(stats.genStats[i].totalBitrate) + " Kbps");
				values[i][2].setText(twod(stats.genStats[i].audioBitrate) + " Kbps");
				values[i][3].setText(twod(stats.genStats[i].videoBitrate) + " Kbps");
				values[i][4].setText(twod(stats.genStats[i].frameRate) + " fps");
				values[i][5].setText(twod(stats.genStats[i].bufferTime) + " secs");
				}
			return ret;
			}
		}

	/**
	 * Builds both sections and packs, then fills the tables through UpdateTo with a null start
	 * date, so the first remaining time comes from stats.remaining alone.
	 */
	StatsDialog(Frame parent, EncodingSessionPreferences prefs, Stats stats)
		{
		super(parent, "Statistics");
		this.prefs = prefs;
		
		layout = new GridBagLayout();
		
		// Outer grid of 7 rows and 3 columns with 5-pixel borders and gaps. Only row 3, the one
		// given for bottom, and column 1 have weight, so the statistics tabs take all extra space.
		int[] heights = {5, 0, 5, 0, 5, 0, 5};
		int[] widths = {5, 0, 5};
		
		double[] weights = {0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0};
		double[] xweights = {0, 1, 0};
		
		layout.columnWidths = widths;
		layout.rowHeights = heights;
		layout.rowWeights = weights;
		layout.columnWeights = xweights;
		
		setLayout(layout);
		setFont(FontMgr.smallFont);
		addWindowListener(this);
		
		add(top = new LabelPanel("Recording Information"));
		add(bottom = new LabelPanel("Target Audience Statistics"));
		add(OKButton = new Button("Close"));
		
		OKButton.addActionListener(this);
		
		layout.setConstraints(top, new EZC(1, 1, GridBagConstraints.BOTH));
		layout.setConstraints(bottom, new EZC(1, 3, GridBagConstraints.BOTH));
		// NONE keeps the Close button at its preferred size instead of stretching it across the
		// column.
		layout.setConstraints(OKButton, new EZC(1, 5, GridBagConstraints.NONE));

		top.panel.add(inputLabel = new Label("Input:"));
		top.panel.add(outputLabel = new Label("Output:"));
		top.panel.add(formatLabel = new Label("Audio Format:"));
		top.panel.add(qualityLabel = new Label("Video Quality:"));
		top.panel.add(fileTypeLabel = new Label("File Type:"));
		top.panel.add(durationLabel = new Label("Duration:"));
		top.panel.add(remainingLabel = new Label("Time Remaining:"));
		top.panel.add(perfLabel = new Label("Overall Real Time Performance:"));

		top.panel.add(inputValue = new Label(prefs.sourceName));
		top.panel.add(outputValue = new Label(prefs.destinationName));
		// audioFormat and videoQuality index the string tables directly, so a value outside a
		// table's range throws ArrayIndexOutOfBoundsException.
		top.panel.add(formatValue = new Label(JIRMAEncodingSettings.audioFormatStrings[prefs.audioFormat]));
		top.panel.add(qualityValue = new Label(JIRMAEncodingSettings.videoQualityStrings[prefs.videoQuality]));
		// fileType 0 shows "Single Rate", and any other value shows the second label.
		top.panel.add(fileTypeValue = new Label((prefs.fileType == 0 ? "Single Rate" : "SureStream")));
		top.panel.add(durationValue = new Label(""));
		top.panel.add(remainingValue = new Label(""));
		top.panel.add(perfValue = new Label(""));

		riLayout = new GridBagLayout();
		
		// Two label/value column pairs: labels at 1 and 5, values at 3 and 7 with weight 1, and a
		// 20-pixel gap at 4 between the halves. Settings fill rows 1 to 9 on the left, while
		// duration, remaining time and performance sit on rows 5, 7 and 9 on the right.
		int[] infoWidths = {5, 0, 5, 0, 20, 0, 5, 0, 5};
		int[] infoHeights = {5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5};
		double[] columnweights = {0, 0, 0, 1, 0, 0, 0, 1, 0};
		
		riLayout.columnWidths = infoWidths;
		riLayout.rowHeights = infoHeights;
		riLayout.columnWeights = columnweights;
		
		// The labels were added before this layout was set; GridBagLayout reads constraints only
		// when it lays out, so the setConstraints calls below still apply.
		top.panel.setLayout(riLayout);
		
		riLayout.setConstraints(inputLabel, new EZC(1, 1));
		riLayout.setConstraints(inputValue, new EZC(3, 1, GridBagConstraints.BOTH));
		riLayout.setConstraints(outputLabel, new EZC(1, 3));
		riLayout.setConstraints(outputValue, new EZC(3, 3, GridBagConstraints.BOTH));
		riLayout.setConstraints(formatLabel, new EZC(1, 5));
		riLayout.setConstraints(formatValue, new EZC(3, 5, GridBagConstraints.BOTH));
		riLayout.setConstraints(qualityLabel, new EZC(1, 7));
		riLayout.setConstraints(qualityValue, new EZC(3, 7, GridBagConstraints.BOTH));
		riLayout.setConstraints(fileTypeLabel, new EZC(1, 9));
		riLayout.setConstraints(fileTypeValue, new EZC(3, 9, GridBagConstraints.BOTH));
		riLayout.setConstraints(durationLabel, new EZC(5, 5));
		riLayout.setConstraints(durationValue, new EZC(7, 5, GridBagConstraints.BOTH));
		riLayout.setConstraints(remainingLabel, new EZC(5, 7));
		riLayout.setConstraints(remainingValue, new EZC(7, 7, GridBagConstraints.BOTH));
		riLayout.setConstraints(perfLabel, new EZC(5, 9));
		riLayout.setConstraints(perfValue, new EZC(7, 9, GridBagConstraints.BOTH));

		// The tab pane gets one cell of at least 500 by 300 pixels that absorbs all extra space.
		int[] paneWidths = {500};
		int[] paneHeights = {300};
		double[] xw = {1};
		double[] yw = {1};
		GridBagLayout gbl;
		
		bottom.panel.setLayout(gbl = new GridBagLayout());
		
		gbl.columnWeights = xw;
		gbl.rowWeights = yw;
		gbl.columnWidths = paneWidths;
		gbl.rowHeights = paneHeights;
		
		bottom.panel.add(pane = new JTabbedPane());
		pane.setFont(FontMgr.smallFont);

		gbl.setConstraints(pane, new EZC(0, 0, GridBagConstraints.BOTH));

		// Tabs start in the order General, Audio, Video; UpdateTo later removes or restores Audio
		// and Video while keeping that order.
		pane.addTab("General", targStat = new TargetStats(this, stats));
		pane.addTab("Audio", audStat = new AudioStats(this, stats));
		pane.addTab("Video", vidStat = new VideoStats(this, stats));
		
		pack();

		UpdateTo(stats, null, 0);
		}

	/**
	 * Rewrites only the settings labels; duration, remaining time and performance come from the
	 * Stats overload.
	 */
	void UpdateTo(EncodingSessionPreferences prefs)
		{
		inputValue.setText(prefs.sourceName);
		outputValue.setText(prefs.destinationName);
		formatValue.setText(JIRMAEncodingSettings.audioFormatStrings[prefs.audioFormat]);
		qualityValue.setText(JIRMAEncodingSettings.videoQualityStrings[prefs.videoQuality]);
		fileTypeValue.setText(prefs.fileType == 0 ? "Single Rate" : "SureStream");
		}

	/**
	 * Refreshes all three tables, matches the Audio and Video tabs to stats.doAudio and
	 * stats.doVideo, then updates the timing labels. With a null startDate or a pctDone of 0, the
	 * remaining time comes from stats.
	 */
	void UpdateTo(Stats stats, Date startDate, int pctDone)
		{
		// Each panel update runs as its own statement, so all three run and their rebuild flags
		// are ready for the redisplay step below.
		boolean audioChanged = audStat.UpdateTo(stats);
		boolean videoChanged = vidStat.UpdateTo(stats);
		boolean targetChanged = targStat.UpdateTo(stats);

		if (stats.doAudio)
			{
			int index = pane.indexOfTab("Audio");
			if (index == -1)
				{
				// Audio goes back at index 1, right after General, which keeps it ahead of Video
				// whether or not Video is present.
				pane.insertTab("Audio", null, audStat, null, 1);
				}
			}
		else
			{
			int index = pane.indexOfTab("Audio");
			if (index != -1)
				pane.removeTabAt(index);
			}
		if (stats.doVideo)
			{
			int index = pane.indexOfTab("Video");
			// Video is appended, so it stays last.
			if (index == -1)
				pane.addTab("Video", vidStat);
			}
		else
			{
			int index = pane.indexOfTab("Video");
			if (index != -1)
				pane.removeTabAt(index);
			}
		// switch tabs away and back so rebuilt panels get shown
		int oldIndex = pane.getSelectedIndex();
		// (oldIndex + 1) % 2 picks tab 1 from tab 0 or 2, and tab 0 from tab 1. A rebuild of
		// General alone triggers the switch only when a second tab exists.
		if (audioChanged || videoChanged || (targetChanged && pane.getTabCount() > 1))
			{
			pane.setSelectedIndex((oldIndex + 1) % 2);
			pane.setSelectedIndex(oldIndex);
			}

		// stats.remaining and stats.duration are divided by 1000 into whole seconds for hms;
		// overallPerformance is in hundredths, so 175 shows as "1.75:1".
		remainingValue.setText(hms(stats.remaining / 1000));
		durationValue.setText(hms(stats.duration / 1000));
		perfValue.setText(twod((float) (stats.overallPerformance / 100.0)) + ":1");

		// When progress is known, a linear projection replaces the reported remaining time. For
		// example, 60000 ms elapsed at 25 projects 60000 * 100 / 25 = 240000 ms in all, which
		// leaves 180000 ms, shown as 0:03:00.
		if (pctDone != 0 && startDate != null)
			{
			long elapsed = (new Date().getTime() - startDate.getTime());
			long projected = elapsed * 100 / pctDone;
			long remaining = projected - elapsed;
			remainingValue.setText(hms((int) remaining / 1000));
			}
		}

	/**
	 * The Close button is the only action source registered here, so any action disposes the
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e)
		{
		dispose();
		}

	/**
	 * Closing from the window frame disposes too; the other WindowListener methods are empty.
	 */
	public void windowClosing(WindowEvent evt)
		{
		dispose();
		}

	public void windowClosed(WindowEvent evt)
		{
		}

	public void windowOpened(WindowEvent e)
		{
		}

	public void windowIconified(WindowEvent e)
		{
		}

	public void windowDeiconified(WindowEvent e)
		{
		}

	public void windowActivated(WindowEvent e)
		{
		}

	public void windowDeactivated(WindowEvent e)
		{
		}

	/**
	 * pack() sizes the window from this value, so the dialog opens at 640 by 590 whatever its
	 * contents prefer.
	 */
	public Dimension getPreferredSize()
		{
		return new Dimension(640, 590);
		}
	}
