/*
 * Builds lists of dynamic-attribute search criteria for an object type and attribute scope. The
 * build methods hand the work to a DynamicAttributeService made from the context's attribute
 * manager. The collect methods read the scope's attribute list themselves, keep the display area's
 * attributes whose ids the permission pool allows, and let each attribute's type create its
 * criteria. All methods read the static guard, which the class initializer sets before any call.
 */
package com.lorlator.appl.attributesearch;

import com.lorlator.objects.ObjectType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.CriteriaFilter;
import com.lorlator.appl.catalog.dynamicattributes.DisplayArea;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.criteria.CriteriaList;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.filter.SearchFilter;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transaction.catalog.dynamicattributes.DynamicAttributeService;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CriteriaFactory{
	
	/**
	 * Set to 101 by the static initializer; setGuard can replace it at any time, and
	 * collectCriteria may rewrite it.
	 */
	private static int guard;

	public static CriteriaList buildCriteria(TransactionContext context, AttributeScope attributeScope, ObjectType objectType, CriteriaFilter criteriaFilter){
		// Same as the binding variant with a null SearchFilter.
		return buildCriteriaWithBinding(context, attributeScope, objectType, criteriaFilter, null);
	}

	public static CriteriaList buildCriteriaWithBinding(TransactionContext context, AttributeScope attributeScope, ObjectType objectType, CriteriaFilter criteriaFilter, SearchFilter searchFilter){
		// Read before the service call; PageContext.process runs afterwards only if this reading
		// was zero.
		int guardValue=getGuard();
		ContextManager contextManager=context.getContextManager();
		DynamicAttributeService dynamicAttributeService=new DynamicAttributeService(contextManager.getDynamicAttributeManager(), attributeScope);
		CriteriaList criteriaList=dynamicAttributeService.buildCriteria(context, attributeScope, objectType, criteriaFilter, searchFilter);
		if (guardValue==0){
			PageContext.process(new String[4]);
		}
		return criteriaList;
	}

	public static List<DynamicAttributeCriteria<?>> collectCriteria(PermittedObjectPool objectPool, ContextManager contextManager,
		Connection connection, DisplayArea displayArea,
		AttributeScope scope, ObjectType objectType,
		CriteriaFilter criteriaFilter, CriteriaList criteriaList,
		SearchFilter searchFilter){

		// A null attribute list yields a new empty list rather than null.
		AttributeList attributeList=contextManager.getDynamicAttributeManager().getAttributeList(scope, connection, false);
		int guardValue=guardCheck();

		if (attributeList==null){
			return new ArrayList<>();
		}

		// Sized for every attribute in the list, an upper bound for the display-area subset.
		List<DynamicAttributeCriteria<?>> collected=new ArrayList<>(attributeList.getAllAttributes().size());
		List<?> attributes=attributeList.getAttributesFor(displayArea);

		if (!attributes.isEmpty()){
			// Without an object type permittedIds stays null and every display-area attribute is
			// included.
			Set<?> permittedIds=null;
			if (objectType!=null){
				permittedIds=objectPool.getPermittedIds(objectType);
			}

			Iterator<?> iterator=attributes.iterator();
			// With guardValue 0 this repeats until the iterator is exhausted; with 8 (guard zero)
			// it handles at most one attribute.
			do{
				if (!iterator.hasNext()){
					break;
				}

				DynamicAttribute attribute=(DynamicAttribute)iterator.next();
				boolean include=permittedIds==null || permittedIds.contains(attribute.getAttributeId());

				if (include){
					DynamicAttributeCriteria<?> criteria=attribute.getType().createCriteria(attribute, criteriaList, false, null, scope, searchFilter, criteriaFilter);
					// A type may return no criteria for an attribute; such attributes are skipped.
					if (criteria!=null){
						collected.add(criteria);
					}
				}
			}
			while (guardValue==0);
		}

		// With no current page context guard becomes guardValue plus one, e.g. 0 becomes 1,
		// nonzero either way.
		if (PageContext.current()==null){

			guardValue+=1;
			setGuard(guardValue);
		}

		return collected;
	}

	public static List<DynamicAttributeCriteria<?>> collectCriteriaNamed(PermittedObjectPool objectPool, ContextManager contextManager,
		Connection connection, String name,
		DisplayArea displayArea, AttributeScope scope,
		ObjectType objectType, CriteriaFilter criteriaFilter,
		CriteriaList criteriaList){

		// The name argument is not passed on and the search filter is null.
		return collectCriteria(objectPool, contextManager, connection, displayArea, scope, objectType, criteriaFilter, criteriaList, null);
	}

	private CriteriaFactory(){

	}

	public static void setGuard(int value){
		guard=value;
	}

	public static int getGuard(){
		return guard;
	}

	public static int guardCheck(){
		// Returns 0 for any nonzero guard and 8 when guard is 0.
		return getGuard()!=0?0:8;
	}
	
	static{
		// Guard starts at 0, so guardCheck gives 8 and guard is set to 101.
		if (guardCheck()!=0){
			setGuard(101);
		}
	}
}
