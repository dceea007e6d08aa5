/*
 * Bundles one converter per Tincan JSON type, and each converter is given this instance so it can
 * reach its siblings. A statement conversion fans out through statementConverter into the actor,
 * context, object, verb and result converters. The fields are public Guava Functions, so callers
 * can apply any of them directly or replace one. Construction also links two static arrays: when
 * ConverterBase already holds values, PageContext receives an array too.
 */
package com.lorlator.appl.tincan.convert;

import com.google.common.base.Function;
import com.google.gson.JsonElement;
import com.lorlator.appl.tincan.json.TincanJsonAccount;
import com.lorlator.appl.tincan.json.TincanJsonActor;
import com.lorlator.appl.tincan.json.TincanJsonContext;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;
import com.lorlator.appl.tincan.json.TincanJsonDefinition;
import com.lorlator.appl.tincan.json.TincanJsonObject;
import com.lorlator.appl.tincan.json.TincanJsonResult;
import com.lorlator.appl.tincan.json.TincanJsonScore;
import com.lorlator.appl.tincan.json.TincanJsonStatement;
import com.lorlator.appl.tincan.json.TincanJsonVerb;
import com.lorlator.view.PageContext;

import gov.adlnet.xapi.model.Account;
import gov.adlnet.xapi.model.Activity;
import gov.adlnet.xapi.model.ActivityDefinition;
import gov.adlnet.xapi.model.Actor;
import gov.adlnet.xapi.model.Agent;
import gov.adlnet.xapi.model.Context;
import gov.adlnet.xapi.model.ContextActivities;
import gov.adlnet.xapi.model.Group;
import gov.adlnet.xapi.model.IStatementObject;
import gov.adlnet.xapi.model.Result;
import gov.adlnet.xapi.model.Score;
import gov.adlnet.xapi.model.Statement;
import gov.adlnet.xapi.model.Verb;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TincanConverter extends ConverterBase {

    /**
     * Field initializers run in declaration order before the constructor body, so these converters
     * are built while resultConverter, scoreConverter and verbConverter are still null.
     * StatementConverter reads the sibling fields only inside convert, after construction has
     * finished.
     */
    public Function<TincanJsonStatement, Statement> statementConverter = new StatementConverter(this);

    public Function<TincanJsonAccount, Account> accountConverter = new AccountConverter(this);

    public Function<TincanJsonObject, Activity> activityConverter = new ActivityConverter(this);

    public Function<TincanJsonDefinition, ActivityDefinition> definitionConverter = new ActivityDefinitionConverter(this);

    public Function<TincanJsonContextActivities, ContextActivities> contextActivitiesConverter = new ContextActivitiesConverter(this);

    public Function<List<TincanJsonObject>, ArrayList<Activity>> activitiesConverter = new ActivitiesConverter(this);

    public Function<TincanJsonActor, Actor> actorConverter = new ActorConverter(this);

    public Function<TincanJsonContext, Context> contextConverter = new ContextConverter(this);

    public Function<Map<String, Object>, HashMap<String, JsonElement>> mapConverter = new ExtensionsConverter(this);

    public Function<TincanJsonActor, Group> groupConverter = new GroupConverter(this);

    public Function<TincanJsonActor, Agent> agentConverter = new AgentConverter(this);

    public Function<String, URI> uriConverter = new UriConverter(this);

    public Function<List<TincanJsonActor>, ArrayList<Agent>> agentsConverter = new AgentsConverter(this);

    public Function<TincanJsonObject, IStatementObject> statementObjectConverter = new StatementObjectConverter(this);

    public Function<TincanJsonResult, Result> resultConverter;

    public Function<TincanJsonScore, Score> scoreConverter;

    public Function<TincanJsonVerb, Verb> verbConverter;

    public TincanConverter() {
        // The shared array is read before the last three converters are created, so anything their
        // constructors do to ConverterBase values during this call does not affect the check
        // below.
        String[] values = ConverterBase.getValues();
        resultConverter = new ResultConverter(this);
        scoreConverter = new ScoreConverter(this);
        verbConverter = new VerbConverter(this);
        // PageContext gets a one-element array only when ConverterBase values were non-null at
        // that earlier read.
        if (values != null) {
            PageContext.setValues(new String[1]);
        }
    }
}
