package com.lorlator.core.scheduler;

import com.lorlator.core.ContextManager;
import com.lorlator.messaging.Message;
import com.lorlator.messaging.MessageType;
import com.lorlator.messaging.NotifyMode;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;

/**
 * Changes of the task scheduler that the other nodes of the program are told of, and their
 * application where a node receives them.
 */
public enum SchedulerEvents {
    JOB_STATE_UPDATED, TASK_FREQUENCY_CHANGED;

    /** One event: the task, and its new state or frequency. */
    static final class Event {

        final SchedulerEvents kind;
        final String taskName;
        final JobState jobState;
        final Frequency frequency;

        Event(SchedulerEvents kind, String taskName, JobState jobState, Frequency frequency) {
            this.kind = kind;
            this.taskName = taskName;
            this.jobState = jobState;
            this.frequency = frequency;
        }
    }

    /**
     * Tells the other nodes. This program runs as one node, so there is no one to tell; the message
     * is made so that a cluster transport can send it.
     */
    public Message publish(ContextManager app, String taskName, String sessionToken, JobState jobState, Frequency frequency) {
        return new Message(MessageType.QUARTZ_TASK_SCHEDULER, new Event(this, taskName, jobState, frequency));
    }

    /** Applies another node's change to this node's scheduler. */
    public static void dispatch(Message message, QuartzTaskScheduler scheduler) {
        Event event = (Event) message.getPayload();
        TaskRecord task = scheduler.findTask(event.taskName);
        if (task == null) {
            return;
        }
        if (event.kind == JOB_STATE_UPDATED) {
            task.setJobState(event.jobState);
        } else {
            try {
                scheduler.changeFrequency(event.taskName, event.frequency, NotifyMode.NO);
            } catch (org.quartz.SchedulerException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
