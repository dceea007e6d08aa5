package com.lorlator.core.scheduler;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.appl.settings.ClientSettings;
import com.lorlator.core.ContextManager;
import com.lorlator.core.completion.TaskScheduleException;
import com.lorlator.messaging.Message;
import com.lorlator.messaging.MessageHandler;
import com.lorlator.messaging.MessageType;
import com.lorlator.messaging.NotifyMode;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;
import com.lorlator.schedule.LogData;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskDetail;
import com.lorlator.schedule.TaskLogger;
import com.lorlator.schedule.TaskType;
import com.lorlator.schedule.Triggers;
import com.lorlator.schedule.chain.ChainJobListener;
import com.lorlator.schedule.chain.QuartzChainJobListener;
import com.lorlator.runtime.state.AppState;
import com.lorlator.system.config.TaskConfiguration;
import com.lorlator.util.Pair;
import com.lorlator.util.log.AppLogger;
import com.lorlator.util.log.LogLevel;
import com.lorlator.util.tracking.MdcKey;
import com.lorlator.util.tracking.RequestStatsCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.SchedulerRepository;

/**
 * Task scheduler based on the Quartz scheduler.
 *
 */
public class QuartzTaskScheduler implements MessageHandler {

    private LinkedList<TaskRecord> tasks = Lists.newLinkedList();

    private static final String schedulerName;

    private final ChainJobListener jobListener = new QuartzChainJobListener(schedulerName);

    protected final Scheduler scheduler;

    private final int hour;

    private final int minute;

    private Set<Frequency> activeFrequencies = Collections.<Frequency>emptySet();

    private final ContextManager app;

    public QuartzTaskScheduler(final AppState configuration, final ContextManager app,
            final Scheduler scheduler) {
        this(configuration, app, scheduler, new ArrayList<TaskRecord>());
    }

    public QuartzTaskScheduler(final AppState configuration, final ContextManager app,
            final Scheduler scheduler, final Collection<TaskRecord> initialTasks) {
        this.scheduler = scheduler;
        this.app = app;
        this.hour = configuration.getHour();
        this.minute = configuration.getMinute();

        final Collection<TaskRecord> tasks =
                CollectionUtils.isNotEmpty(initialTasks) ? initialTasks
                        : TaskConfiguration.getInstance().getDefaultTasks();

        loadTasks(tasks);

        try {
            scheduler.getListenerManager().addJobListener(jobListener);
        } catch (final SchedulerException ex) {
            throw new TaskScheduleException(getEncryptedString(-32711, 11909), ex);
        }
    }

    public TaskContext createTaskContext(final ContextManager app,
            final ClientSettings extClientSettings) {
        return new TaskContext(app, new TaskLogger(), extClientSettings);
    }

    public final void start() {
        try {
            final Scheduler scheduler = this.getScheduler();
            scheduler.getContext().put(getEncryptedString(-32720, -28114),
                    createTaskContext(app, app.getClientSettings()));
            scheduler.start();
        } catch (final Exception ex) {
            throw new TaskScheduleException(getEncryptedString(-32719, 1313), ex);
        }
    }

    public void stop() {
        try {
            final Scheduler scheduler = this.getScheduler();
            scheduler.shutdown();
            SchedulerRepository.getInstance().remove(scheduler.getSchedulerName());
        } catch (final SchedulerException ignored) { /* just stop */ }
    }

    public List<TaskDetail> findTasks(final Frequency toQuery,
            final TaskType taskType) {
        final List<TaskDetail> tasks = Lists.newArrayList();

        for (final TaskDetail taskRecord : getTasks()) {
            if (taskRecord.getDisplayFrequency() == null) { continue; }
            if (toQuery != null && !toQuery.equals(taskRecord.getDisplayFrequency()))
            { continue; }
            if (taskType != null && !taskType.equals(taskRecord.getTaskType()))
            { continue; }

            try {
                ((TaskRecord) taskRecord).nextFireTime = getNextFireTime(taskRecord);
                ((TaskRecord) taskRecord).getTaskLog();
            } catch (final SchedulerException ignored) { /* ignored */ }
            tasks.add(taskRecord);
        }

        return tasks;
    }

    public List<LogData> getLogs(final String taskName) {
        final List<LogData> logs = new ArrayList<LogData>();
        if (findTask(taskName) != null) {
            logs.addAll(findTask(taskName).getTaskLog().listLogData());
        }
        return logs;
    }

    public void triggerJobs(final List<String> taskNames) {
        if (CollectionUtils.isEmpty(taskNames)) { return; }

        try {
            for (final String taskName : taskNames) {
                final TaskRecord taskRecord = findTask(taskName);
                taskRecord.setJobState(JobState.PENDING);
                SchedulerEvents.JOB_STATE_UPDATED
                        .publish(this.app, taskName, null, taskRecord.getJobState(), null);
                AppLogger.getLogger().info(getEncryptedString(-32706, 12172) + taskName);
                final JobDataMap jdm = new JobDataMap();
                jdm.put(QuartzChainJobListener.MANUAL_RUN, true);
                this.getScheduler().triggerJob(taskRecord.getJobDetail().getKey(), jdm);
            }
        } catch (final Exception ex) {
            throw new TaskScheduleException(getEncryptedString(-32733, -6079), ex);
        }
    }

    public void triggerFirstJob() {
        for (final TaskRecord taskRecord : this.getTasks()) {
            taskRecord.setJobState(JobState.PENDING);
            SchedulerEvents.JOB_STATE_UPDATED
                    .publish(this.app, taskRecord.getTaskName(), null, taskRecord.getJobState(), null);
        }

        final TaskRecord taskRecord = getTasks().get(0);
        AppLogger.getLogger().info(getEncryptedString(-32715, -7532) + taskRecord.getTaskName());
        try {
            this.getScheduler().triggerJob(taskRecord.getJobDetail().getKey());
        } catch (final Exception ex) {
            throw new TaskScheduleException(getEncryptedString(-32733, -6079), ex);
        }
    }

    /**
     * Returns the next fire time of the first scheduled task sharing the given task's display
     * frequency, or null if there is none or it has no trigger.
     */
    protected Date getNextFireTime(final TaskDetail taskRecord) throws SchedulerException {
        TaskRecord record = null;
        for (final TaskRecord r : getTasks()) {
            if (r.getDisplayFrequency() == taskRecord.getDisplayFrequency() && r.getQuartzFrequency() != Frequency.NO_TIME) {
                record = r;
                break;
            }
        }
        if (record == null) {
            return null;
        }
        final Trigger trigger = this.getScheduler().getTrigger(Triggers.getKey(record));
        return trigger == null ? null : trigger.getNextFireTime();
    }

    protected Scheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg.getType() == MessageType.QUARTZ_TASK_SCHEDULER) {
            SchedulerEvents.dispatch(msg, this);
        }
    }

    public final void loadTasks(final Collection<TaskRecord> taskList) {
        setTasks(copyTasks(taskList));
        updateActiveFrequencies();
        relinkChains();
    }

    public final void rescheduleAll() {
        try {
            AppLogger.getLogger().info(getEncryptedString(-32713, -153));
            this.getScheduler().clear();
            for (final TaskRecord task : getTasks()) {
                scheduleTask(task);
            }
        } catch (final Exception ex) {
            throw new TaskScheduleException(getEncryptedString(-32705, 26925), ex);
        }
    }

    public final void updateJobStates() {
        AppLogger.getLogger().info(getEncryptedString(-32708, -21379));
        for (final TaskRecord task : getTasks()) {
            if (task.getJobState() == JobState.INACTIVE) {
                task.setJobState(
                        task.getDisplayFrequency() == null ? JobState.INACTIVE
                                : JobState.ACTIVE);
            }
        }
    }

    /**
     * Reschedules the named task to the given frequency.
     */
    public void changeFrequency(final String taskName, final Frequency newFrequency)
            throws SchedulerException {
        changeFrequency(taskName, newFrequency, NotifyMode.YES);
    }

    void changeFrequency(final String taskName, final Frequency newFrequency, final NotifyMode notify)
            throws SchedulerException {

        final TaskRecord task = findTask(taskName);

        if (task == null) { return; }
        if (task.getDisplayFrequency() == newFrequency) { return; }
        final Frequency oldFrequency = task.getQuartzFrequency();

        if (this.getScheduler().checkExists(task.getJobDetail().getKey())) {
            this.getScheduler().deleteJob(task.getJobDetail().getKey());
        }

        chainTask(task, newFrequency, getActiveFrequencies());
        updateActiveFrequencies();

        // the task headed its frequency's chain: the next task of that frequency is scheduled in its place
        if (oldFrequency != null && oldFrequency != Frequency.NO_TIME && !getActiveFrequencies().contains(oldFrequency)) {
            for (final TaskRecord next : getTasks()) {
                if (next.getDisplayFrequency() == oldFrequency) {
                    this.getScheduler().deleteJob(next.getJobDetail().getKey());
                    chainTask(next, oldFrequency, getActiveFrequencies());
                    scheduleTask(next);
                    updateActiveFrequencies();
                    break;
                }
            }
        }

        task.setDisplayFrequency(newFrequency);
        if (newFrequency != null) {
            task.getJobDetail().getJobDataMap().put(getEncryptedString(-32707, -17177), newFrequency.name());
        }

        scheduleTask(task);
        relinkChains();

        if (notify == NotifyMode.YES) {
            notifyFrequencyChanged(taskName, newFrequency);
        }
    }

    void notifyFrequencyChanged(final String taskName, final Frequency newFrequency) {
        SchedulerEvents.TASK_FREQUENCY_CHANGED
                .publish(this.app, taskName, null, null, newFrequency);
    }

    protected void relinkChains() {
        final LinkedListMultimap<Frequency, TaskRecord> taskMap =
                groupByFrequency(getTasks());

        final Map<JobKey, JobKey> next = Maps.newHashMap();
        for (final Frequency rt : Frequency.valuesWithChainingApplicable()) {
            final List<TaskRecord> chain = Lists.newArrayList(taskMap.get(rt));
            // the chain starts at its scheduled task, wherever that stands in the list
            for (int i = 0; i < chain.size(); i++) {
                if (chain.get(i).getQuartzFrequency() != Frequency.NO_TIME) {
                    Collections.rotate(chain, -i);
                    break;
                }
            }
            TaskRecord previous = null;
            for (final TaskRecord current : chain) {
                if (previous == null) {
                    previous = current;
                    continue;
                }

                next.put(previous.getJobDetail().getKey(), current.getJobDetail().getKey());
                previous = current;
            }
        }

        jobListener.setNextJobs(next);
    }

    /**
     * Clones the given tasks and chains each by its display frequency. This is executed when
     * loading tasks.
     */
    protected LinkedList<TaskRecord> copyTasks(final Collection<TaskRecord> taskList) {
        final Set<Frequency> exhaustedChains = Sets.newHashSet();
        final LinkedList<TaskRecord> ret = Lists.newLinkedList();
        for (final TaskRecord task : taskList) {
            final Frequency ttypeRequested = task.getDisplayFrequency();
            final TaskRecord clone = task.clone();

            // chain and maintain references or links
            chainTask(clone, ttypeRequested, exhaustedChains);

            // chain may be set to NoTime, but add to ordered list anyways
            if (clone.getQuartzFrequency() != null
                    && clone.getQuartzFrequency() != Frequency.NO_TIME) {
                exhaustedChains.add(ttypeRequested);
            }

            ret.add(clone);
        }

        return ret;
    }

    protected LinkedListMultimap<Frequency, TaskRecord> groupByFrequency(
            final LinkedList<TaskRecord> existingTasks) {

        final LinkedListMultimap<Frequency, TaskRecord> taskMap =
                LinkedListMultimap.create();

        for (final TaskRecord task : existingTasks) {
            taskMap.put(task.getDisplayFrequency(), task);
        }

        return taskMap;
    }

    /**
     * Schedules the task's job according to its Quartz frequency and marks the task active.
     */
    protected void scheduleTask(final TaskRecord task) throws SchedulerException {
        task.setJobState(JobState.INACTIVE);
        if (task.getDisplayFrequency() == null) { return; }
        if (task.getQuartzFrequency() == null) { return; }

        switch (task.getQuartzFrequency()) {
            case HOURLY:
                this.getScheduler().scheduleJob(task.getJobDetail(), TriggerBuilder
                        .newTrigger().withIdentity(task.getTaskName(), Frequency.HOURLY.toString())
                        .withSchedule(
                                CronScheduleBuilder.cronSchedule(getEncryptedString(-32716, 22210))
                                        .withMisfireHandlingInstructionIgnoreMisfires())
                        .build());
                break;
            case DAILY:
                this.getScheduler().scheduleJob(task.getJobDetail(), TriggerBuilder
                        .newTrigger().withIdentity(task.getTaskName(), Frequency.DAILY.toString())
                        .withSchedule(CronScheduleBuilder
                                .cronSchedule(String.format(getEncryptedString(-32718, -26099), this.hour))
                                .withMisfireHandlingInstructionIgnoreMisfires())
                        .build());
                break;
            case WEEKLY:
                this.getScheduler().scheduleJob(task.getJobDetail(), TriggerBuilder
                        .newTrigger().withIdentity(task.getTaskName(), Frequency.WEEKLY.toString())
                        .withSchedule(CronScheduleBuilder
                                .cronSchedule(String.format(getEncryptedString(-32710, -21696), this.hour, this.minute))
                                .withMisfireHandlingInstructionIgnoreMisfires())
                        .build());
                break;
            case MONTHLY:
                this.getScheduler().scheduleJob(task.getJobDetail(), TriggerBuilder
                        .newTrigger().withIdentity(task.getTaskName(), Frequency.MONTHLY.toString())
                        .withSchedule(CronScheduleBuilder
                                .cronSchedule(String.format(getEncryptedString(-32734, -32241), this.hour))
                                .withMisfireHandlingInstructionIgnoreMisfires())
                        .build());
                break;
            case NO_TIME:
                this.getScheduler().addJob(task.getJobDetail(), true);
                break;
            case RANDOM_HOURLY:
                final Triggers.RandomHourlyTrigger trigger = new Triggers.RandomHourlyTrigger();
                trigger.setKey(new TriggerKey(task.getTaskName(), Frequency.RANDOM_HOURLY.toString()));
                this.getScheduler().scheduleJob(task.getJobDetail(), trigger);
                break;
            default:
                break;
        }

        task.setJobState(JobState.ACTIVE);
        SchedulerEvents.JOB_STATE_UPDATED
                .publish(this.app, task.getTaskName(), null, task.getJobState(), null);
    }

    public TaskRecord findTask(final String taskName) {
        for (final TaskRecord task : getTasks()) {
            if (task.getTaskName().equals(taskName)) { return task; }
        }
        return null;
    }

    Set<Frequency> collectQuartzFrequencies(final LinkedList<TaskRecord> existingTasks) {
        final Set<Frequency> quartzFreqs = Sets.newHashSet();
        for (final TaskRecord task : existingTasks) {
            if (task.getDisplayFrequency() == null) { continue; }
            if (task.getQuartzFrequency() == null) { continue; }
            if (task.getQuartzFrequency() == Frequency.NO_TIME) { continue; }

            quartzFreqs.add(task.getQuartzFrequency());
        }

        return quartzFreqs;
    }

    /**
     * Sets the display and Quartz frequency of the given {@link TaskRecord} to the given
     * {@link Frequency}. When that frequency allows chaining and is already among the given
     * frequencies, the task's Quartz frequency becomes {@link Frequency#NO_TIME} so that it is not
     * scheduled on its own.
     *
     * @param task               task to chain
     * @param typeToChain        frequency to link task to
     * @param chainedFrequencies frequencies that already have a scheduled task
     */
    void chainTask(
            final TaskRecord task,
            final Frequency typeToChain,
            final Set<Frequency> chainedFrequencies) {
        task.setDisplayFrequency(typeToChain); // reset
        task.setQuartzFrequency(typeToChain); // reset

        if (typeToChain == null) { return; }

        if (!typeToChain.isChainingApplicable()) { return; }

        if (!chainedFrequencies.contains(typeToChain)) { return; }

        task.setQuartzFrequency(Frequency.NO_TIME);
    }

    public LinkedList<TaskRecord> getTasks() {
        return this.tasks;
    }

    protected void setTasks(final LinkedList<TaskRecord> tasks) {
        this.tasks = tasks;
    }

    protected void updateActiveFrequencies() {
        this.activeFrequencies = collectQuartzFrequencies(getTasks());
    }

    private Set<Frequency> getActiveFrequencies() {
        return this.activeFrequencies;
    }

    public void runMatchingJobs(final TaskContext context, final Frequency frequency,
            final TaskType taskType,
            final String sessionToken, final String stringParam) {

        for (final TaskRecord task : this.getTasks()) {
            if (task.getDisplayFrequency() != frequency) { continue; }
            if (task.getTaskType() != taskType) { continue; }
            if (!task.getJobDetail().getJobDataMap().containsKey(getEncryptedString(-32735, -9024))) { continue; }

            this.executeJob(task.getJobDetail(), context, task.getTaskType(), task.getDisplayFrequency(),
                    sessionToken, stringParam);
        }
    }

    private void executeJob(final JobDetail task, final TaskContext context,
            final TaskType taskType,
            final Frequency frequency, final String sessionToken, final String stringParam) {
        final String taskName = task.getDescription();
        AppLogger.getLogger().debug(getEncryptedString(-32736, 26851) + taskName);

        try {
            RequestStatsCache.setSource(
                    Pair.of(MdcKey.OPML, StringUtils.substringBefore(sessionToken, "")));

            final com.lorlator.runner.TaskExecutor executor = new com.lorlator.runner.TaskExecutor();

            executor
                    .execute(context, taskType,
                            frequency,
                            sessionToken, stringParam, task.getJobDataMap().getString(getEncryptedString(-32735, -9024)));
            AppLogger.getLogger().debug(getEncryptedString(-32712, 23347) + taskName);
        } catch (final Exception ex) {
            AppLogger.getLogger().log(LogLevel.ERROR, getEncryptedString(-32709, 27706) + taskName, ex);
        } finally {
            RequestStatsCache.clearSource();
        }
    }

    private static String getEncryptedString(final int id, final int key) {
        int index = (id ^ -32718) & 65535;
        if (decryptedStrings[index] == null) {
            final char[] chars = encryptedStrings[index].toCharArray();
            int seed = 0;
            switch (chars[0] & 255) {
                case 0:
                    seed = 65;
                    break;
                case 1:
                    seed = 190;
                    break;
                case 2:
                    seed = 134;
                    break;
                case 3:
                    seed = 20;
                    break;
                case 4:
                    seed = 181;
                    break;
                case 5:
                    seed = 247;
                    break;
                case 6:
                    seed = 47;
                    break;
                case 7:
                    seed = 112;
                    break;
                case 8:
                    seed = 73;
                    break;
                case 9:
                    seed = 149;
                    break;
                case 10:
                    seed = 42;
                    break;
                case 11:
                    seed = 125;
                    break;
                case 12:
                    seed = 169;
                    break;
                case 13:
                    seed = 147;
                    break;
                case 14:
                    seed = 243;
                    break;
                case 15:
                    seed = 93;
                    break;
                case 16:
                    seed = 114;
                    break;
                case 17:
                    seed = 5;
                    break;
                case 18:
                    seed = 178;
                    break;
                case 19:
                    seed = 15;
                    break;
                case 20:
                    seed = 33;
                    break;
                case 21:
                    seed = 39;
                    break;
                case 22:
                    seed = 48;
                    break;
                case 23:
                    seed = 31;
                    break;
                case 24:
                    seed = 153;
                    break;
                case 25:
                    seed = 184;
                    break;
                case 26:
                    seed = 1;
                    break;
                case 27:
                    seed = 159;
                    break;
                case 28:
                    seed = 58;
                    break;
                case 29:
                    seed = 237;
                    break;
                case 30:
                    seed = 45;
                    break;
                case 31:
                    seed = 221;
                    break;
                case 32:
                    seed = 208;
                    break;
                case 33:
                    seed = 252;
                    break;
                case 34:
                    seed = 202;
                    break;
                case 35:
                    seed = 188;
                    break;
                case 36:
                    seed = 14;
                    break;
                case 37:
                    seed = 52;
                    break;
                case 38:
                    seed = 118;
                    break;
                case 39:
                    seed = 207;
                    break;
                case 40:
                    seed = 64;
                    break;
                case 41:
                    seed = 151;
                    break;
                case 42:
                    seed = 80;
                    break;
                case 43:
                    seed = 216;
                    break;
                case 44:
                    seed = 165;
                    break;
                case 45:
                    seed = 220;
                    break;
                case 46:
                    seed = 231;
                    break;
                case 47:
                    seed = 119;
                    break;
                case 48:
                    seed = 200;
                    break;
                case 49:
                    seed = 34;
                    break;
                case 50:
                    seed = 115;
                    break;
                case 51:
                    seed = 174;
                    break;
                case 52:
                    seed = 10;
                    break;
                case 53:
                    seed = 225;
                    break;
                case 54:
                    seed = 126;
                    break;
                case 55:
                    seed = 182;
                    break;
                case 56:
                    seed = 198;
                    break;
                case 57:
                    seed = 16;
                    break;
                case 58:
                    seed = 242;
                    break;
                case 59:
                    seed = 108;
                    break;
                case 60:
                    seed = 214;
                    break;
                case 61:
                    seed = 235;
                    break;
                case 62:
                    seed = 177;
                    break;
                case 63:
                    seed = 175;
                    break;
                case 64:
                    seed = 26;
                    break;
                case 65:
                    seed = 140;
                    break;
                case 66:
                    seed = 205;
                    break;
                case 67:
                    seed = 60;
                    break;
                case 68:
                    seed = 88;
                    break;
                case 69:
                    seed = 255;
                    break;
                case 70:
                    seed = 213;
                    break;
                case 71:
                    seed = 107;
                    break;
                case 72:
                    seed = 81;
                    break;
                case 73:
                    seed = 83;
                    break;
                case 74:
                    seed = 61;
                    break;
                case 75:
                    seed = 156;
                    break;
                case 76:
                    seed = 89;
                    break;
                case 77:
                    seed = 27;
                    break;
                case 78:
                    seed = 227;
                    break;
                case 79:
                    seed = 180;
                    break;
                case 80:
                    seed = 57;
                    break;
                case 81:
                    seed = 210;
                    break;
                case 82:
                    seed = 223;
                    break;
                case 83:
                    seed = 12;
                    break;
                case 84:
                    seed = 41;
                    break;
                case 85:
                    seed = 50;
                    break;
                case 86:
                    seed = 4;
                    break;
                case 87:
                    seed = 158;
                    break;
                case 88:
                    seed = 97;
                    break;
                case 89:
                    seed = 146;
                    break;
                case 90:
                    seed = 157;
                    break;
                case 91:
                    seed = 167;
                    break;
                case 92:
                    seed = 173;
                    break;
                case 93:
                    seed = 226;
                    break;
                case 94:
                    seed = 122;
                    break;
                case 95:
                    seed = 232;
                    break;
                case 96:
                    seed = 189;
                    break;
                case 97:
                    seed = 131;
                    break;
                case 98:
                    seed = 55;
                    break;
                case 99:
                    seed = 28;
                    break;
                case 100:
                    seed = 137;
                    break;
                case 101:
                    seed = 187;
                    break;
                case 102:
                    seed = 56;
                    break;
                case 103:
                    seed = 254;
                    break;
                case 104:
                    seed = 143;
                    break;
                case 105:
                    seed = 133;
                    break;
                case 106:
                    seed = 21;
                    break;
                case 107:
                    seed = 212;
                    break;
                case 108:
                    seed = 51;
                    break;
                case 109:
                    seed = 201;
                    break;
                case 110:
                    seed = 54;
                    break;
                case 111:
                    seed = 234;
                    break;
                case 112:
                    seed = 196;
                    break;
                case 113:
                    seed = 148;
                    break;
                case 114:
                    seed = 128;
                    break;
                case 115:
                    seed = 129;
                    break;
                case 116:
                    seed = 176;
                    break;
                case 117:
                    seed = 70;
                    break;
                case 118:
                    seed = 17;
                    break;
                case 119:
                    seed = 132;
                    break;
                case 120:
                    seed = 86;
                    break;
                case 121:
                    seed = 79;
                    break;
                case 122:
                    seed = 25;
                    break;
                case 123:
                    seed = 194;
                    break;
                case 124:
                    seed = 253;
                    break;
                case 125:
                    seed = 90;
                    break;
                case 126:
                    seed = 144;
                    break;
                case 127:
                    seed = 3;
                    break;
                case 128:
                    seed = 222;
                    break;
                case 129:
                    seed = 71;
                    break;
                case 130:
                    seed = 123;
                    break;
                case 131:
                    seed = 236;
                    break;
                case 132:
                    seed = 224;
                    break;
                case 133:
                    seed = 197;
                    break;
                case 134:
                    seed = 138;
                    break;
                case 135:
                    seed = 246;
                    break;
                case 136:
                    seed = 95;
                    break;
                case 137:
                    seed = 69;
                    break;
                case 138:
                    seed = 9;
                    break;
                case 139:
                    seed = 96;
                    break;
                case 140:
                    seed = 53;
                    break;
                case 141:
                    seed = 87;
                    break;
                case 142:
                    seed = 228;
                    break;
                case 143:
                    seed = 186;
                    break;
                case 144:
                    seed = 154;
                    break;
                case 145:
                    seed = 18;
                    break;
                case 146:
                    seed = 195;
                    break;
                case 147:
                    seed = 36;
                    break;
                case 148:
                    seed = 117;
                    break;
                case 149:
                    seed = 68;
                    break;
                case 150:
                    seed = 249;
                    break;
                case 151:
                    seed = 23;
                    break;
                case 152:
                    seed = 46;
                    break;
                case 153:
                    seed = 218;
                    break;
                case 154:
                    seed = 166;
                    break;
                case 155:
                    seed = 152;
                    break;
                case 156:
                    seed = 82;
                    break;
                case 157:
                    seed = 101;
                    break;
                case 158:
                    seed = 160;
                    break;
                case 159:
                    seed = 102;
                    break;
                case 160:
                    seed = 94;
                    break;
                case 161:
                    seed = 245;
                    break;
                case 162:
                    seed = 113;
                    break;
                case 163:
                    seed = 172;
                    break;
                case 164:
                    seed = 171;
                    break;
                case 165:
                    seed = 11;
                    break;
                case 166:
                    seed = 217;
                    break;
                case 167:
                    seed = 62;
                    break;
                case 168:
                    seed = 7;
                    break;
                case 169:
                    seed = 238;
                    break;
                case 170:
                    seed = 183;
                    break;
                case 171:
                    seed = 38;
                    break;
                case 172:
                    seed = 49;
                    break;
                case 173:
                    seed = 44;
                    break;
                case 174:
                    seed = 76;
                    break;
                case 175:
                    seed = 19;
                    break;
                case 176:
                    seed = 109;
                    break;
                case 177:
                    seed = 193;
                    break;
                case 178:
                    seed = 116;
                    break;
                case 179:
                    seed = 67;
                    break;
                case 180:
                    seed = 229;
                    break;
                case 181:
                    seed = 244;
                    break;
                case 182:
                    seed = 179;
                    break;
                case 183:
                    seed = 241;
                    break;
                case 184:
                    seed = 185;
                    break;
                case 185:
                    seed = 135;
                    break;
                case 186:
                    seed = 103;
                    break;
                case 187:
                    seed = 110;
                    break;
                case 188:
                    seed = 161;
                    break;
                case 189:
                    seed = 77;
                    break;
                case 190:
                    seed = 121;
                    break;
                case 191:
                    seed = 66;
                    break;
                case 192:
                    seed = 59;
                    break;
                case 193:
                    seed = 13;
                    break;
                case 194:
                    seed = 130;
                    break;
                case 195:
                    seed = 78;
                    break;
                case 196:
                    seed = 233;
                    break;
                case 197:
                    seed = 0;
                    break;
                case 198:
                    seed = 120;
                    break;
                case 199:
                    seed = 30;
                    break;
                case 200:
                    seed = 98;
                    break;
                case 201:
                    seed = 91;
                    break;
                case 202:
                    seed = 84;
                    break;
                case 203:
                    seed = 230;
                    break;
                case 204:
                    seed = 75;
                    break;
                case 205:
                    seed = 250;
                    break;
                case 206:
                    seed = 74;
                    break;
                case 207:
                    seed = 239;
                    break;
                case 208:
                    seed = 127;
                    break;
                case 209:
                    seed = 248;
                    break;
                case 210:
                    seed = 141;
                    break;
                case 211:
                    seed = 8;
                    break;
                case 212:
                    seed = 142;
                    break;
                case 213:
                    seed = 162;
                    break;
                case 214:
                    seed = 37;
                    break;
                case 215:
                    seed = 211;
                    break;
                case 216:
                    seed = 199;
                    break;
                case 217:
                    seed = 203;
                    break;
                case 218:
                    seed = 99;
                    break;
                case 219:
                    seed = 150;
                    break;
                case 220:
                    seed = 163;
                    break;
                case 221:
                    seed = 105;
                    break;
                case 222:
                    seed = 209;
                    break;
                case 223:
                    seed = 32;
                    break;
                case 224:
                    seed = 215;
                    break;
                case 225:
                    seed = 43;
                    break;
                case 226:
                    seed = 219;
                    break;
                case 227:
                    seed = 2;
                    break;
                case 228:
                    seed = 104;
                    break;
                case 229:
                    seed = 251;
                    break;
                case 230:
                    seed = 240;
                    break;
                case 231:
                    seed = 124;
                    break;
                case 232:
                    seed = 100;
                    break;
                case 233:
                    seed = 72;
                    break;
                case 234:
                    seed = 92;
                    break;
                case 235:
                    seed = 191;
                    break;
                case 236:
                    seed = 85;
                    break;
                case 237:
                    seed = 206;
                    break;
                case 238:
                    seed = 24;
                    break;
                case 239:
                    seed = 170;
                    break;
                case 240:
                    seed = 111;
                    break;
                case 241:
                    seed = 145;
                    break;
                case 242:
                    seed = 164;
                    break;
                case 243:
                    seed = 22;
                    break;
                case 244:
                    seed = 204;
                    break;
                case 245:
                    seed = 139;
                    break;
                case 246:
                    seed = 168;
                    break;
                case 247:
                    seed = 192;
                    break;
                case 248:
                    seed = 155;
                    break;
                case 249:
                    seed = 35;
                    break;
                case 250:
                    seed = 40;
                    break;
                case 251:
                    seed = 6;
                    break;
                case 252:
                    seed = 63;
                    break;
                case 253:
                    seed = 29;
                    break;
                case 254:
                    seed = 106;
                    break;
                default:
                    seed = 136;
                    break;
            }
            int evenKey = (key & 255) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 65535) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; ++i) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3) | (evenKey << 5)) ^ chars[i];
                    evenKey &= 255;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3) | (oddKey << 5)) ^ chars[i];
                    oddKey &= 255;
                }
            }
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }

    private static final String[] decryptedStrings;

    private static final String[] encryptedStrings;

    // Unpacks the two packed string tables read by getEncryptedString.
    static {
        final String[] encryptedStrings1 = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\f';
        int offset = -1;
        int partKey = 138;
        boolean secondTable = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 213;
                        break;
                    case 1:
                        mask = 180;
                        break;
                    case 2:
                        mask = 228;
                        break;
                    case 3:
                        mask = 136;
                        break;
                    case 4:
                        mask = 128;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 251;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (partKey ^ mask));
            } while (++pos < chars.length);
            encryptedStrings1[count++] = new String(chars).intern();

            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u000f';
            offset = -1;
            partKey = 57;
        }
        encryptedStrings = encryptedStrings1;
        decryptedStrings = new String[20];
        schedulerName = getEncryptedString(-32714, -17235);
    }

}
