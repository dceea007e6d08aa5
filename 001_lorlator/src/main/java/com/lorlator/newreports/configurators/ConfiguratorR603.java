/*
 * Describes a certification report whose options cover users, certifications, a date range, and
 * two switches for including expired and inactive records. createGenerator pairs the report with a
 * GeneratorR603 that writes through the caller's formatter. getOptions builds a new option set on
 * every call, titled with reportName, which is fixed once at class load, and returns it as built
 * without adding framework defaults. The report sits in the certifications category, isApplicable
 * returns true for any context, and getDescription returns null.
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
import com.lorlator.newreports.generators.GeneratorR603;

public class ConfiguratorR603 implements ReportConfigurator {
   /**
    * Title for the option set built in getOptions; set once by the static initializer and shared
    * by all instances.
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
            key = 134;
            break;
         case 1:
            key = 103;
            break;
         case 2:
            key = 218;
            break;
         case 3:
            key = 250;
            break;
         case 4:
            key = 14;
            break;
         case 5:
            key = 178;
            break;
         default:
            key = 139;
            break;
         }
         chars[i] = (char) (chars[i] ^ (242 ^ key));
         ++i;
      }
      reportName = new String(chars).intern();
   }

   @Override
   public ReportOptions getOptions() {
      ReportOptions report_options = new ReportOptions(reportName, true);
      report_options.setOption(ReportOptionsKey.USERS, new ReportOption(true, true));
      report_options.setOption(ReportOptionsKey.CERTIFICATIONS, new ReportOption(true, false));
      // The first ReportOption flag is true for users and certifications but false for the date
      // range and both include switches. The second flag is true for users and the two include
      // switches and false for the other two entries.
      report_options.setOption(ReportOptionsKey.DATE_RANGE, new ReportOption(false, false));
      report_options.setOption(ReportOptionsKey.INCLUDE_EXPIRED, new ReportOption(false, true));
      report_options.setOption(ReportOptionsKey.INCLUDE_INACTIVE, new ReportOption(false, true));
      // Returned without Utility.withDefaultOptions, unlike ConfiguratorR602, so this method adds
      // no defaults beyond the five entries set above.
      return report_options;
   }

   @Override
   public ReportGenerator createGenerator(OutputFormatter formatter) {
      return new GeneratorR603(formatter);
   }

   @Override
   public String getDescription() {
      return null;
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
