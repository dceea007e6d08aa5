package com.lorlator.newreports;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;

import com.lorlator.core.ContextManager;
import com.lorlator.newreports.configurators.ConfiguratorR602;
import com.lorlator.newreports.configurators.ConfiguratorR603;
import com.lorlator.newreports.configurators.ConfiguratorR604;
import com.lorlator.newreports.generators.GeneratorR116;
import com.lorlator.newreports.generators.GeneratorR215;
import com.lorlator.newreports.generators.GeneratorR309;
import com.lorlator.newreports.generators.GeneratorR312;
import com.lorlator.newreports.generators.GeneratorR508;

/**
 * The reports that the report screens list and run, by report id. A report comes either with its
 * {@link ReportConfigurator}, which creates its generator, or as a generator alone. Add one line per report.
 */
public final class ReportRegistry {

	private static final Map<String, Supplier<ReportConfigurator>> CONFIGURATORS = new TreeMap<>();

	private static final Map<String, Function<OutputFormatter, ReportGenerator>> GENERATORS = new TreeMap<>();

	static {
		configurator("R602", ConfiguratorR602::new);
		configurator("R603", ConfiguratorR603::new);
		configurator("R604", ConfiguratorR604::new);
		generator("R116", formatter -> new GeneratorR116("R116", formatter));
		generator("R140", com.lorlator.newreports.generators.GeneratorR140::new);
		generator("R215", GeneratorR215::new);
		generator("R309", GeneratorR309::new);
		generator("R312", GeneratorR312::new);
		generator("R508", GeneratorR508::new);
		generator("USER_CSV_LOADER", com.lorlator.newreports.generators.UserCSVLoaderReportGenerator::new);
		generator("CCS_PLAN", com.lorlator.custom.ccs.newreports.userattributes.PlanReportGenerator::new);
		generator("CCS_USER_ATTRIBUTES", com.lorlator.custom.ccs.newreports.userattributes.UserAttributeReport::new);
		generator("TCC_UTILIZATION", com.lorlator.custom.tcc.newreports.utilization.UtilizationReportGenerator::new);
		generator("TCC_WEEKLY", com.lorlator.custom.tcc.newreports.utilization.WeeklyReport::new);
		generator("TCC_WEEKLY_RATIO", com.lorlator.custom.tcc.newreports.utilization.WeeklyReportGenerator::new);
		generator("JOB_PROFILE_COMPLETION", com.lorlator.custom.reports.query.SqlReportGenerator::new);
		generator("HUTHWAITE_RESPONSES", com.lorlator.custom.huthwaite.newreports.summary.ResponseReport::new);
		generator("THALES_DETAIL", com.lorlator.custom.thales.newreports.report.DetailReport::new);
	}

	private ReportRegistry() {
	}

	private static void configurator(String reportId, Supplier<ReportConfigurator> configurator) {
		CONFIGURATORS.put(reportId, configurator);
		GENERATORS.put(reportId, formatter -> configurator.get().createGenerator(formatter));
	}

	private static void generator(String reportId, Function<OutputFormatter, ReportGenerator> generator) {
		GENERATORS.put(reportId, generator);
	}

	/** The ids of all reports, in order. */
	public static Set<String> getReportIds() {
		return Collections.unmodifiableSet(GENERATORS.keySet());
	}

	/** The configurator of the report, null where the report has none or the id is unknown. */
	public static ReportConfigurator getReportConfigurator(String reportId) {
		Supplier<ReportConfigurator> configurator = CONFIGURATORS.get(reportId);
		return configurator == null ? null : configurator.get();
	}

	/**
	 * A generator of the report that writes to the formatter; null where the id is unknown or the report's
	 * configurator does not apply to the site.
	 */
	public static ReportGenerator createGenerator(String reportId, ContextManager contextManager, OutputFormatter formatter) {
		Function<OutputFormatter, ReportGenerator> generator = GENERATORS.get(reportId);
		if (generator == null) {
			return null;
		}
		ReportConfigurator configurator = getReportConfigurator(reportId);
		return configurator == null || configurator.isApplicable(contextManager) ? generator.apply(formatter) : null;
	}
}
