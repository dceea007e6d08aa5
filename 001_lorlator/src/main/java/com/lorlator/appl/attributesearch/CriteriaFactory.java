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
	
	private static int guard;

	public static CriteriaList buildCriteria(TransactionContext context, AttributeScope attributeScope, ObjectType objectType, CriteriaFilter criteriaFilter){
		return buildCriteriaWithBinding(context, attributeScope, objectType, criteriaFilter, null);
	}

	public static CriteriaList buildCriteriaWithBinding(TransactionContext context, AttributeScope attributeScope, ObjectType objectType, CriteriaFilter criteriaFilter, SearchFilter searchFilter){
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

		AttributeList list=contextManager.getDynamicAttributeManager().getAttributeList(scope, connection, false);
		int guardValue=guardCheck();

		if (list==null){
			return new ArrayList<>();
		}

		List<DynamicAttributeCriteria<?>> list1=new ArrayList<>(list.getAllAttributes().size());
		List<?> list2=list.getAttributesFor(displayArea);

		if (!list2.isEmpty()){
			Set<?> set=null;
			if (objectType!=null){
				set=objectPool.getPermittedIds(objectType);
			}

			Iterator<?> iterator=list2.iterator();
			do{
				if (!iterator.hasNext()){
					break;
				}

				DynamicAttribute dynamicAttribute1=(DynamicAttribute)iterator.next();
				boolean include=set==null || set.contains(dynamicAttribute1.getAttributeId());

				if (include){
					DynamicAttributeCriteria<?> criteria=dynamicAttribute1.getType().createCriteria(dynamicAttribute1, criteriaList, false, null, scope, searchFilter, criteriaFilter);
					if (criteria!=null){
						list1.add(criteria);
					}
				}
			}
			while (guardValue==0);
		}

		if (PageContext.current()==null){

			guardValue+=1;
			setGuard(guardValue);
		}

		return list1;
	}

	public static List<DynamicAttributeCriteria<?>> collectCriteriaNamed(PermittedObjectPool objectPool, ContextManager contextManager,
		Connection connection, String name,
		DisplayArea displayArea, AttributeScope scope,
		ObjectType objectType, CriteriaFilter criteriaFilter,
		CriteriaList criteriaList){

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
		return getGuard()!=0?0:8;
	}
	
	static{
		if (guardCheck()!=0){
			setGuard(101);
		}
	}
}
