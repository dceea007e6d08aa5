package com.lorlator.schedule;

import java.text.ParseException;
import java.util.concurrent.ThreadLocalRandom;

import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

import com.lorlator.core.scheduler.TaskRecord;

/**
 * The triggers of scheduled tasks.
 */
public final class Triggers {

    private Triggers() {
    }

    /** The key of the trigger that the task is scheduled with: its name in its frequency's group. */
    public static TriggerKey getKey(TaskRecord task) {
        return new TriggerKey(task.getTaskName(), String.valueOf(task.getQuartzFrequency()));
    }

    /** Fires every hour, at a minute drawn once at random (so that nodes spread their load). */
    public static final class RandomHourlyTrigger extends CronTriggerImpl {

        private static final long serialVersionUID = 1L;

        public RandomHourlyTrigger() {
            try {
                setCronExpression("0 " + ThreadLocalRandom.current().nextInt(60) + " * * * ?");
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
