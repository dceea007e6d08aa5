/*
 * Supplies the scheduler's starting task records from a single eagerly built instance. Each record
 * pairs a task name with a task type, a run frequency and the fully qualified name of the class to
 * run. The list holds ten records: five custom and five standard, mostly daily, with one weekly
 * and one hourly. Class names are plain strings, so a mistyped name still compiles and fails only
 * when the scheduler looks the class up.
 */
package com.lorlator.system.config;

import java.util.Arrays;
import java.util.Collection;

import com.lorlator.core.scheduler.TaskRecord;
import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskType;

/**
 * The scheduled tasks of the program: add one line per task class.
 */
public final class TaskConfiguration {

    /**
     * Created when the class loads, so getInstance returns this same object every time without
     * locking.
     */
    private static final TaskConfiguration INSTANCE = new TaskConfiguration();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private TaskConfiguration() {
    }

    public static TaskConfiguration getInstance() {
        return INSTANCE;
    }

    /** The task records the scheduler starts with; a task class is found by name when it runs. */
    public Collection<TaskRecord> getDefaultTasks() {
        // Arrays.asList builds a new fixed-size list on each call, so callers cannot add or remove
        // records, and a set on it changes only that caller's list.
        return Arrays.asList(
                new TaskRecord("WeeklyStatsTask", TaskType.CUSTOM, Frequency.WEEKLY, "com.lorlator.custom.tcc.weekly.WeeklyStatsTask"),
                new TaskRecord("CourseImportTask", TaskType.CUSTOM, Frequency.DAILY, "com.lorlator.custom.fresenius.courseimport.CourseImportTask"),
                new TaskRecord("CompetencyImportTask", TaskType.CUSTOM, Frequency.DAILY, "com.lorlator.custom.competency.transfer.CompetencyImportTask"),
                new TaskRecord("TextBundleTask", TaskType.CUSTOM, Frequency.DAILY, "com.lorlator.custom.jlr.loader.TextBundleTask"),
                new TaskRecord("UserImportTask", TaskType.CUSTOM, Frequency.DAILY, "com.lorlator.custom.usersync.UserImportTask"),
                new TaskRecord("ContentPackageImportTask", TaskType.STANDARD, Frequency.HOURLY, "com.lorlator.tx.catalog.importer.contentpackage.ContentPackageImportTask"),
                new TaskRecord("PropertyTask", TaskType.STANDARD, Frequency.DAILY, "com.lorlator.external.support.PropertyTask"),
                new TaskRecord("OlsaImportTask", TaskType.STANDARD, Frequency.DAILY, "com.lorlator.external.skillsoft.olsa.OlsaImportTask"),
                new TaskRecord("IndexBuildTask", TaskType.STANDARD, Frequency.DAILY, "com.lorlator.core.index.IndexRebuildTask"),
                new TaskRecord("ScheduledReportTask", TaskType.STANDARD, Frequency.DAILY, "com.lorlator.newreports.ScheduledReportTask"));
    }
}
