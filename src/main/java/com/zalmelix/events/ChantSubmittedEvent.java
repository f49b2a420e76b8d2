package com.zalmelix.events;

import com.zalmelix.data.model.DataSubmission;

/**
 * Posted on the bus when the server has accepted a recorded chant.
 */
public class ChantSubmittedEvent {

    private final DataSubmission submission;

    public ChantSubmittedEvent(DataSubmission submission) {
        this.submission = submission;
    }
}
