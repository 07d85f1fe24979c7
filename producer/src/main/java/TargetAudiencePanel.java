/*
 * Shows one checkbox per target audience from the preferences and keeps prefs.targetAudience in
 * step with the boxes. setFileType switches between single choice, with all boxes in one
 * ButtonGroup, and free choice. itemStateChanged keeps at least one box checked, copies the states
 * into the preferences and notifies the listener. skipStateHandler mutes that handler while
 * setFileType changes the boxes in bulk.
 */
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;

import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TargetAudiencePanel extends LabelPanel implements ItemListener {
    EncodingSessionPreferences prefs;
    TargetAudienceInfo[] info;
    EngineConfigListener listener;
    ButtonGroup bgroup = new ButtonGroup();
    JCheckBox[] boxes;
    boolean skipStateHandler = false;

    TargetAudiencePanel(EncodingSessionPreferences prefs, EngineConfigListener listener) {
        super("Target Audience");
        info = prefs.targetAudienceInfo;
        this.prefs = prefs;
        this.listener = listener;

        boxes = new JCheckBox[info.length];
        for (int i = 0; i < info.length; i++) {
            boxes[i] = new JCheckBox(info[i].name);
            boxes[i].setSelected(prefs.targetAudience[i]);
            boxes[i].addItemListener(this);
        }

        GridBagLayout layout = new GridBagLayout();
        panel.setLayout(layout);
        for (int i = 0; i < info.length; i++) {
            panel.add(boxes[i]);
            // Places the boxes in pairs: index 0 gets (1,1), 1 gets (1,3), 2 gets (3,1) and 5 gets
            // (5,3). The even grid positions stay empty as spacing.
            layout.setConstraints(boxes[i], new EZC(i / 2 * 2 + 1, i % 2 * 2 + 1));
        }
        setFileType(prefs.fileType);
    }

    public void setFileType(int fileType) {
        // file type 0 allows only a single selected audience
        if (fileType == 0) {
            // Keeps the first checked box, or box 0 when none is checked. For example, with boxes
            // 2 and 4 checked, only box 2 stays checked.
            int newselection = 0;
            for (int i = 0; i < info.length; i++) {
                if (boxes[i].isSelected()) {
                    newselection = i;
                    break;
                }
            }
            skipStateHandler = true;
            for (int i = 0; i < info.length; i++) {
                boxes[i].setSelected(false);
                bgroup.add(boxes[i]);
            }
            boxes[newselection].setSelected(true);
            skipStateHandler = false;
            return;
        }

        skipStateHandler = true;
        // The snapshot array has six slots, so this branch needs no more than six audiences.
        // States are saved before the boxes leave the group and reapplied afterwards.
        boolean[] selected = new boolean[6];
        for (int i = 0; i < info.length; i++) {
            selected[i] = boxes[i].isSelected();
        }
        for (int i = 0; i < info.length; i++) {
            bgroup.remove(boxes[i]);
        }
        for (int i = 0; i < info.length; i++) {
            boxes[i].setSelected(selected[i]);
        }
        skipStateHandler = false;
    }

    public void itemStateChanged(ItemEvent e) {
        if (skipStateHandler)
            return;
        // In the group the old box is deselected before the new one is selected; the new box's
        // own event records the choice.
        if (e != null && e.getStateChange() == ItemEvent.DESELECTED
            && ((DefaultButtonModel) ((AbstractButton) e.getSource()).getModel()).getGroup() == bgroup)
            return;
        boolean atLeastOneSelectedStill = false;
        for (int i = 0; i < info.length; i++)
            if (boxes[i].isSelected())
                atLeastOneSelectedStill = true;
        // When a change leaves no box checked, that box is checked again and the method returns.
        // The setSelected call fires a new SELECTED event, and that event copies the states and
        // notifies the listener.
        if (! atLeastOneSelectedStill) {
            if (e != null)
                ((JCheckBox) e.getSource()).setSelected(true);
            else
                boxes[0].setSelected(true);
            return;
        }
        // prefs.targetAudience needs at least as many entries as there are boxes. The listener is
        // told only for real events, never for the null event sent by persistTo.
        for (int i = 0; i < info.length; i++)
            prefs.targetAudience[i] = boxes[i].isSelected();
        if (e != null && listener != null)
            listener.EngineConfigChanged();
    }

    public void persistTo(EncodingSessionPreferences prefs) {
        // Writes the current selections into the given preferences.
        this.prefs = prefs;
        itemStateChanged(null);
    }
}
