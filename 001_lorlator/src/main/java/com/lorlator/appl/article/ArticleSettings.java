package com.lorlator.appl.article;

import com.lorlator.appl.settings.Catalog;

/** The settings of articles: the catalogs of categories, of subjects and of all items, each by key with its name. */
public class ArticleSettings {

  private final Catalog<String, String> categoryCatalog;

  private final Catalog<String, String> subjectCatalog;

  private final Catalog<String, String> generalCatalog;

  public ArticleSettings(final Catalog<String, String> categoryCatalog, final Catalog<String, String> subjectCatalog,
      final Catalog<String, String> generalCatalog) {
    this.categoryCatalog = categoryCatalog;
    this.subjectCatalog = subjectCatalog;
    this.generalCatalog = generalCatalog;
  }

  /** The dynamic attributes defined for the scope, in their order; with includeInvisible also the hidden ones. */
  public com.lorlator.appl.catalog.dynamicattributes.AttributeList loadAttributes(
      final com.lorlator.appl.catalog.dynamicattributes.AttributeScope scope, final java.sql.Connection connection,
      final boolean includeInvisible) {
    return new com.lorlator.dao.appl.attribute.DynamicAttributeDao(connection).getAttributeList(scope, includeInvisible);
  }

  /** The same as {@link #loadAttributes}, under the name that the search criteria call it by. */
  public com.lorlator.appl.catalog.dynamicattributes.AttributeList getAttributeList(
      final com.lorlator.appl.catalog.dynamicattributes.AttributeScope scope, final java.sql.Connection connection,
      final boolean includeInvisible) {
    return loadAttributes(scope, connection, includeInvisible);
  }

  /** The course with the id, null where there is none. */
  public com.lorlator.appl.CourseOffering findCourse(final java.sql.Connection connection, final String courseId) {
    return com.lorlator.appl.CourseOffering.loadByIds(connection, java.util.Collections.singletonList(courseId))
        .get(courseId);
  }

  public Catalog<String, String> getCategoryCatalog() {
    return categoryCatalog;
  }

  public Catalog<String, String> getSubjectCatalog() {
    return subjectCatalog;
  }

  public Catalog<String, String> getGeneralCatalog() {
    return generalCatalog;
  }

  /** The question pool with the id, or null where there is none. */
  public com.lorlator.appl.question.PoolSettings findPool(final java.sql.Connection connection, final int poolId) {
    return com.lorlator.appl.question.QuestionPoolDao.findPool(connection, poolId);
  }

  /** The name of the question pool with the id (as text); the id itself where there is no such pool. */
  public String getPoolName(final java.sql.Connection connection, final String poolId) {
    final int id = org.apache.commons.lang3.math.NumberUtils.toInt(poolId, com.lorlator.appl.question.QuestionPermissions.NO_PARENT);
    final com.lorlator.appl.question.PoolSettings pool = id == com.lorlator.appl.question.QuestionPermissions.NO_PARENT
        ? null : findPool(connection, id);
    return pool == null ? poolId : pool.getName();
  }
}
