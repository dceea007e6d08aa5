package com.lorlator.newreports.generators;

// marker type for the formatter's package-private constructor
class AbstractCSVLoaderReportGenerator$1 {
}
