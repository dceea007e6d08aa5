/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorlator.appl.course.d;

class CourseActionsPlaceholder {



}
