package com.lorlator.aicc.imports.course.archive;

import com.lorlator.util.source.SourceEntry;

/** The four files of an AICC course: course (.crs), assignable units (.au), course structure (.cst), descriptors (.des). */
public final class AiccPackage
{
  final SourceEntry crs;

  final SourceEntry au;

  final SourceEntry cst;

  final SourceEntry des;

  public AiccPackage(SourceEntry crs, SourceEntry au, SourceEntry cst, SourceEntry des)
  {
    this.crs = crs;
    this.au = au;
    this.cst = cst;
    this.des = des;
  }
}
