package com.tellato.android.common.soundfx;

import java.util.Set;

/**
 * One row of the recorder's transition table: a state and the states it may move to.
 */
public class RecorderTransition {
    private final MediaUtil.RECORDING_STATE stateFrom;
    private final Set<MediaUtil.RECORDING_STATE> stateTo;

    public RecorderTransition(MediaUtil.RECORDING_STATE stateFrom, Set<MediaUtil.RECORDING_STATE> stateTo) {
        this.stateFrom = stateFrom;
        // The set is kept as given, not copied, so a later change by the caller changes this row.
        this.stateTo = stateTo;
    }

    public MediaUtil.RECORDING_STATE getStateFrom() {
        return stateFrom;
    }

    public Set<MediaUtil.RECORDING_STATE> getStateTo() {
        return stateTo;
    }
}
