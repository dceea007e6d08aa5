/*
 * Describes one certification report to the report framework: getOptions builds the option set
 * shown for it, createGenerator hands the caller's formatter to a new GeneratorR602 that produces
 * the output, and getCategory files the report under certifications. The option set is titled with
 * reportName, fixed once when the class loads, and asks for users, certifications and a date
 * range. Unlike ConfiguratorR603 and ConfiguratorR604, it passes its options through
 * Utility.withDefaultOptions before returning them. isApplicable accepts every context, and
 * getDescription returns null.
 */
package com.lorlator.newreports.configurators;

import com.lorlator.core.ContextManager;
import com.lorlator.core.ReportCategory;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportConfigurator;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.ReportOptions;
import com.lorlator.newreports.ReportOptions.ReportOption;
import com.lorlator.newreports.ReportOptionsKey;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.generators.GeneratorR602;

public class ConfiguratorR602 implements ReportConfigurator {
   /**
    * Title given to the ReportOptions built in getOptions; assigned once in the static initializer
    * below and shared by every instance.
    */
   private static final String reportName;

   // decodes the obfuscated string constant
   static {
      char[] chars = "".toCharArray();
      int i = 0;
      // strings of at most one character are decoded before the length check
      boolean decodeFirst = chars.length <= 1;
      while (decodeFirst || i < chars.length) {
         decodeFirst = false;
         int key;
         switch (i % 7) {
         case 0:
            key = 30;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 211;
            break;
         case 3:
            key = 86;
            break;
         case 4:
            key = 116;
            break;
         case 5:
            key = 154;
            break;
         default:
            key = 33;
            break;
         }
         chars[i] = (char) (chars[i] ^ (45 ^ key));
         ++i;
      }
      reportName = new String(chars).intern();
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   public ReportGenerator createGenerator(OutputFormatter formatter) {
      return new GeneratorR602(formatter);
   }

   @Override
   public ReportOptions getOptions() {
      // Each call builds a new ReportOptions rather than handing back a cached one.
      ReportOptions report_options = new ReportOptions(reportName, true);
      report_options.setOption(ReportOptionsKey.USERS, new ReportOption(true, true));
      report_options.setOption(ReportOptionsKey.CERTIFICATIONS, new ReportOption(true, false));
      report_options.setOption(ReportOptionsKey.DATE_RANGE, new ReportOption(true, false));
      // Adds the framework's default options on top of the three entries set above;
      // ConfiguratorR603 and ConfiguratorR604 return their sets without this step.
      return Utility.withDefaultOptions(report_options);
   }

   @Override
   public ReportCategory getCategory() {
      return ReportCategory.CERTIFICATIONS;
   }

   @Override
   public boolean isApplicable(ContextManager context) {
      return true;
   }
}
