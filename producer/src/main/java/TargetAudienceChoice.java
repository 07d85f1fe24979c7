/**
 * TargetAudienceChoice is a choice box of target audiences.
 */

class TargetAudienceChoice extends LabelCombo {
    /**
     * Names are added in array order, so a selected index is also the index into info.
     */
    TargetAudienceChoice(TargetAudienceInfo[] info) {
        super("Target Audience:");
        for (int i = 0; i < info.length; i++)
            choice.add(info[i].name);
    }
}
