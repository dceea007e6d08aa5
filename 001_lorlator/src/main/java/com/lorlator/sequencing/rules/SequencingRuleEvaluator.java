/*
 * Applies per-node sequencing rules to learner navigation. evaluateChoice decides whether a node
 * may be entered, and resolveNavigationRequest rewrites a navigation request name after exit and
 * post-condition rules. Both rely on evaluateRuleConditions, which judges conditions against a
 * SequencingTracker (attempt counts and resets) and a per-call SequencingEvaluator (statuses and
 * rolled-up measures). Each condition yields a yes, no or unknown code, and the codes are folded
 * by an ANY or ALL combination. Rule lists are scanned in order, and the first rule whose
 * conditions hold decides. Some status values are compared with entries of a string table that a
 * static initializer unpacks and decodeString turns into text on first use.
 */
package com.lorlator.sequencing.rules;

import com.lorlator.aicc.model.navigation.request.NavigationRequest;
import com.lorlator.aicc.model.navigation.request.NavigationRequestType;
import com.lorlator.aicc.model.status.LessonStatus;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.Navigable;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.util.List;

public class SequencingRuleEvaluator {

	/**
	 * Result codes for condition evaluation: DASH_CODE means nothing has been combined yet,
	 * YES_CODE and NO_CODE are a known true or false, and UNKNOWN_CODE is a value that could not
	 * be determined.
	 */
	private static final char DASH_CODE = '-';
	private static final char YES_CODE = 'Y';
	private static final char NO_CODE = 'N';
	private static final char UNKNOWN_CODE = 'U';
	
	/**
	 * Supplies attempt counts and resets, and is handed to the static condition engine so the same
	 * tracker answers attempt-based conditions.
	 */
	private final SequencingTracker tracker;
	
	public SequencingRuleEvaluator(SequencingTracker tracker) {
		this.tracker = tracker;
	}
	
	/**
	 * Returns the first blocking outcome found walking from the top-level ancestor down to nodeId.
	 * Each ancestor below the organization is evaluated first by recursion, and a NOT_ALLOWED or
	 * SKIPPED ancestor is returned unchanged. HIDDEN_FROM_CHOICE or STOP_FORWARD_TRAVERSAL on an
	 * ancestor does not stop the descent. acts and violated are ordered node id lists used to tell
	 * whether nodeId lies before or after curActivity.
	 */
	public RuleOutcome evaluateChoice(ContentOrganization org, String nodeId, String learnerId, TraversalMode choiceMode,
			List<String> acts, List<String> violated, boolean resetClause, String orgId, String curActivity) {
		
		// Page contexts only steer the loop below: when they are present, the pre-condition scan
		// stops after the first rule.
		PageContext[] pageContext = SequencingTracker.getPageContexts();
		// The recursion ends when the direct parent is the organization itself, compared by
		// identity.
		Navigable parent = org.getDirectParentNode(nodeId);
		if (parent != org) {
			RuleOutcome parentEvaluation = evaluateChoice(org, parent.getNodeId(), learnerId, choiceMode, acts, violated, resetClause, orgId, curActivity);
			if (parentEvaluation == RuleOutcome.NOT_ALLOWED  ||
			    parentEvaluation == RuleOutcome.SKIPPED) {
				return parentEvaluation;
			}
		}
		
		Navigable current = org.getNode(nodeId);
		NodeSequencing ruleSet = current.getSequencing();
		// if this is a nested search, only process if it isn't a previous node in the navigation
		if (curActivity != null && acts != null && !acts.isEmpty() && acts.indexOf(curActivity) > 0 && acts.indexOf(nodeId) <= acts.indexOf(curActivity)) {
			// Nodes at or before curActivity in acts are allowed without checking rules.
			// indexOf(curActivity) must be above 0, so a curActivity at the head of the list, or
			// absent from it, skips this shortcut. A nodeId absent from acts (index -1) counts as
			// before it. Example: acts [a, b, c], curActivity b and node a give 0 <= 1, so the
			// method returns ALLOWED.
			return RuleOutcome.ALLOWED;
		}
		 else if (curActivity != null && violated != null && !violated.isEmpty() && violated.indexOf(curActivity) > 0 && violated.indexOf(nodeId) <= violated.indexOf(curActivity)) {
			// Same shortcut against the violated list, reached only when the acts test did not
			// apply.
			return RuleOutcome.ALLOWED;
		}
		
		// check pre-condition rules for this node
		List<SequencingRule> preConditionRules = ruleSet.getRules(RuleTiming.PRE);		
		for (SequencingRule preConditionRule : preConditionRules) {
			// defaultValue false means a rule whose combined result is unknown does not fire.
			if (evaluateRuleConditions(this.tracker, preConditionRule.getConditions(), preConditionRule.getCombination(), ruleSet, nodeId, learnerId, org, acts, false, violated, orgId, curActivity, false)) {
				if (RuleAction.SKIP == preConditionRule.getAction()) {
					if (resetClause) {
						// A skipped node with resetClause set resets the attempts recorded for
						// every leaf id the organization lists under this node.
						this.tracker.resetAttempts(learnerId, org.getAllLeafNodeIds(nodeId));
					}
					return RuleOutcome.SKIPPED;
				} else if (RuleAction.DISABLED == preConditionRule.getAction()) {
					return RuleOutcome.NOT_ALLOWED;
				} else if (RuleAction.HIDDEN_FROM_CHOICE == preConditionRule.getAction()) {
					// hidden only when the request is a choice
					return choiceMode == TraversalMode.CHOICE ? RuleOutcome.HIDDEN_FROM_CHOICE : RuleOutcome.ALLOWED;
				} else if (RuleAction.STOP_FORWARD_TRAVERSAL == preConditionRule.getAction()) {
					return RuleOutcome.STOP_FORWARD_TRAVERSAL;
				}
				// A matching rule whose action is not handled above ends the scan, and evaluation
				// goes on to the attempt limit instead of trying later rules.
				break;
			}
			if (pageContext != null) {
				break;
			}
		}
		
		// A limit of zero or less means the node has no attempt limit.
		if (ruleSet.getLimitAttempts() > 0) {
			boolean checkAttemptRestriction = false;
			if (curActivity == null) {
				// Without a current activity, the limit applies when no violated list is given or
				// when the node is in it.
				if (violated == null || violated.contains(nodeId)) {
					checkAttemptRestriction = true;
				}
			} 
			else {
				// With a current activity, the limit applies only to nodes after it in acts or in
				// violated. && binds before ||, so either list can trigger the check. Example:
				// acts [a, b, c], curActivity b and nodeId c give 2 > 1.
				checkAttemptRestriction = acts != null && acts.indexOf(nodeId) > acts.indexOf(curActivity) || violated != null && violated.indexOf(nodeId) > violated.indexOf(curActivity);
			}
			
			if (checkAttemptRestriction) {
				int nodeAttemptCount = this.tracker.getLeafAttemptCount(learnerId, nodeId, org.getNode(nodeId).isLeaf());
				// Example: a limit of 3 with three recorded attempts gives 3 >= 3, so the node is
				// NOT_ALLOWED; two attempts leave it ALLOWED.
				if (nodeAttemptCount >= ruleSet.getLimitAttempts()) {
					return RuleOutcome.NOT_ALLOWED;
				} 
			} 
		}
		return RuleOutcome.ALLOWED;
	}
	
	/**
	 * Exit rules run first because checkExitRules may move navRequ to the parent node, and the
	 * post-condition rules are then read from whichever node the request points at. Returns the
	 * adjusted request name, or null when a post-condition rule cancels the request.
	 */
	public String resolveNavigationRequest(String navigationRequName, ContentOrganization org, NavigationRequest navRequ, String orgId) {
		boolean hasCleared = checkExitRules(org, navRequ, orgId);
		return applyPostConditionRules(navigationRequName, org, navRequ, hasCleared, orgId);
	}

	/**
	 * Checks to see if there is an exit rule of the parent scope that applies and, if so,
	 * points the navigation request at the parent node.
	 * 
	 * @param orgId the organization id
	 * @param org the organization associated with the learner
	 * @param navRequ the current navigation request
	 * @return flag indicating if the rule has changed the navigation point
	 */
	private boolean checkExitRules(ContentOrganization org, NavigationRequest navRequ, String orgId) {
		PageContext[] pageContext = SequencingTracker.getPageContexts();
		String learnerId = navRequ.getLearnerId();
		String nodeId = navRequ.getNodeId();
		Navigable parent = null;
		// A null node id means the request is at organization level, so the organization's own
		// rules form the exit scope.
		if (nodeId == null) {
			parent = org;
		}
		else {
			parent = org.getDirectParentNode(nodeId);
		}
		NodeSequencing ruleSet = parent.getSequencing();
		List<SequencingRule> exitRules = ruleSet.getRules(RuleTiming.EXIT);
		if (!exitRules.isEmpty()) {
			// The node's active activities serve as the path when conditions are evaluated; no
			// visited list or current activity is passed.
			List<String> activeNodes = org.getActiveActivities(nodeId);
			for (SequencingRule exitRule : exitRules) {
				if (evaluateRuleConditions(this.tracker, exitRule.getConditions(), exitRule.getCombination(), ruleSet, parent.getNodeId(), learnerId, org, activeNodes, false, null, orgId, null, false)) {
					// Changing the request here is what makes applyPostConditionRules read the
					// parent's post rules afterwards.
					navRequ.setNodeId(parent.getNodeId());
					return true;					
				}
				if (pageContext != null) {
					break;
				}
			}
		}
	
		return false; // leave the navigation request unchanged
	}

	/**
	 * Checks to see if there is a most specific rule to control the navigation after an item
	 * evaluation.  If the termination requests cancels the current request, null is returned,
	 * otherwise, the request is returned.
	 * 
	 * @param navRequName the name of the navigation request
	 * @param orgId the ID of the organization
	 * @param org the organization view
	 * @param navRequ the current navigation request
	 * @param hasCleared indicates if the exit rules have evaluated to true
	 * @return the adjusted navigation request name
	 */
	private String applyPostConditionRules(String navRequName, ContentOrganization org, NavigationRequest navRequ, boolean hasCleared, String orgId)  {
		String nodeId = navRequ.getNodeId();
		PageContext[] pageContext = SequencingTracker.getPageContexts();
		String learnerId = navRequ.getLearnerId();
		NodeSequencing ruleSet = null;
		if (nodeId == null) {
			// With no node id, the organization's own rule set supplies the post rules.
			ruleSet = org.getSequencing();
		} else {
			ruleSet = org.getNode(nodeId).getSequencing();
		}
		// Starts as the requested name and is replaced only by a firing PREVIOUS, CONTINUE, RETRY
		// or RETRY_ALL rule.
		String adjustedNavRequName = navRequName;
		List<SequencingRule> postRules = ruleSet.getRules(RuleTiming.POST);
		if (!postRules.isEmpty()) {
			List<String> activeNodes = org.getActiveActivities(nodeId);
			
			for (SequencingRule postRule : postRules) {
				if (evaluateRuleConditions(this.tracker, postRule.getConditions(), postRule.getCombination(), ruleSet, nodeId, learnerId, org, activeNodes, false, null, orgId, null, false)) {
					if (PostConditionAction.EXIT_ALL == postRule.getAction()) {
						// EXIT_ALL cancels the request, so the caller receives null.
						return null;
					} else if (PostConditionAction.PREVIOUS == postRule.getAction()) {
						adjustedNavRequName = NavigationRequestType.PREVIOUS.getName();
						if (pageContext != null) {
							break;
						}
					} else if (PostConditionAction.CONTINUE == postRule.getAction()) {
						adjustedNavRequName = NavigationRequestType.CONTINUE.getName();
						if (pageContext != null) {
							break;
						}
					} else if (PostConditionAction.RETRY == postRule.getAction()) {
						adjustedNavRequName = NavigationRequestType.RETRY.getName();
						if (pageContext != null) {
							break;
						}
					} else if (PostConditionAction.RETRY_ALL == postRule.getAction()) {
						// A null node id is passed on, so getAllLeafNodeIds decides which leaves
						// have their attempts reset before the retry name is set.
						resetLeafAttempts(this.tracker, null, navRequ.getLearnerId(), org);
						adjustedNavRequName = NavigationRequestType.RETRY_ALL.getName();
						if (pageContext != null) {
							break;
						}
					} else if (PostConditionAction.EXIT_PARENT == postRule.getAction()) {
						// EXIT_PARENT moves the request up one level and resolves it again as
						// NEXT_SIBLING, so the parent's exit and post rules are applied
						// recursively. A parent with a null id ends with null. The recursion stops
						// at the first level with no firing EXIT_PARENT rule.
						Navigable parent = org.getDirectParentNode(navRequ.getNodeId());
						navRequ.setNodeId(parent.getNodeId());
						return navRequ.getNodeId() == null ? null : resolveNavigationRequest(NavigationRequestType.NEXT_SIBLING.getName(), org, navRequ, orgId);
					}
					// The first firing rule decides; later post rules are not evaluated.
					break;
				}
				// With page contexts present, only the first post rule is examined.
				if (pageContext != null) {
					break;
				}
			}
		}
		
		// if the exit rules have been fired, adjust for correct context traversal
		if (hasCleared) {
			// After an exit rule moved the request to the parent, PREVIOUS and CONTINUE become
			// sibling moves at that level. Example: a firing CONTINUE rule with hasCleared true
			// yields NEXT_SIBLING; without an exit rule it stays CONTINUE.
			if (NavigationRequestType.PREVIOUS.getName().equals(adjustedNavRequName)) {
				adjustedNavRequName = NavigationRequestType.PREVIOUS_SIBLING.getName();
				if (pageContext == null) {
					// PREVIOUS_SIBLING is returned at once, so the CONTINUE check below cannot
					// apply to it.
					return adjustedNavRequName;
				}
			}
			if (NavigationRequestType.CONTINUE.getName().equals(adjustedNavRequName)) {
				adjustedNavRequName = NavigationRequestType.NEXT_SIBLING.getName();
			}
		}
		return adjustedNavRequName;
	}
	
	
	/**
	 * Evaluates the conditions of a sequencing rule for an activity.
	 * 
	 * @param tracker the sequencing tracker to use to check the condition 
	 * @param conditions the conditions to check
	 * @param combination indicates if the result should be equal to any or all of the conditions
	 * @param ruleSet the rule set associated with the activity
	 * @param activityId the id of the activity to check against
	 * @param learnerId the id of the learner to check against
	 * @param org the organization view 
	 * @param path the current navigation path
	 * @param defaultValue the value returned when the combined result is unknown
	 * @param visitedNodes the nodes visited
	 * @param orgId the organization id
	 * @param curActivity the current activity, or null
	 * @param curAttemptFlag passed on to the status and measure lookups
	 * @return true if the conditions are met
	 */
	public static boolean evaluateRuleConditions(SequencingTracker tracker, List<ConditionTerm> conditions, ConditionCombination combination, NodeSequencing ruleSet, 
			String activityId, String learnerId, ContentOrganization org, List<String> path, boolean defaultValue, List<String> visitedNodes, String orgId, String curActivity, boolean curAttemptFlag)  {
		PageContext[] pageContext = SequencingTracker.getPageContexts();
		// Running combined result. It stays DASH_CODE until the first condition is folded in, and
		// remains DASH_CODE for an empty condition list, which returns false.
		char result = DASH_CODE;
		// A fresh evaluator per call supplies the status and measure lookups for this tracker and
		// organization.
		SequencingEvaluator evaluator = new SequencingEvaluator(tracker, org);
		
		for (ConditionTerm condition : conditions) {
			// Each condition starts unknown. A case that breaks early without setting a value
			// leaves it unknown, which the combination step treats differently from NO.
			char conditionResult = UNKNOWN_CODE;
			switch (condition.getConditionType()) {
				case ALWAYS:
					conditionResult = YES_CODE;
					if (pageContext == null) {
						break;
					}
				case SATISFIED: {
					// Without measures, measureChecked starts true, so both measure scans and the
					// satisfied-status lookup are skipped and the condition stays unknown.
					boolean measureChecked = !ruleSet.usesMeasures();
					boolean measureEnabled = false;
					if (!measureChecked) {
						for (MeasureCondition measureCondition : ruleSet.getMeasureConditions()) {
							// A measure condition applies when its objective id matches the
							// condition's, or when the condition names no objective and the
							// measure condition is the default.
							if ((condition.getObjectiveId() != null && condition.getObjectiveId().equals(measureCondition.getObjectiveId())) ||
								(condition.getObjectiveId() == null && measureCondition.isDefault())) {
								measureEnabled = measureCondition.isEnabled();
								// stop when the activity is already on the path and is not always tracked
								if (!ruleSet.isAlwaysTracked() && path != null && path.contains(activityId) && pageContext == null) {
									break;
								}
								if (measureCondition.getThreshold() != null) {
									// Compares the rolled-up score with the threshold. Example:
									// score 0.8 against threshold 0.7 gives YES, and score 0.6
									// gives NO. A null score decides nothing, and the scan goes
									// on.
									BigDecimal score = evaluator.getRolledUpMeasure(ruleSet, activityId, learnerId, true, condition.getObjectiveId(), true, false, orgId, curAttemptFlag, false);
									if (score != null) {
										conditionResult = score.compareTo(measureCondition.getThreshold()) >= 0 && pageContext == null ? YES_CODE : NO_CODE;
										measureChecked = true;
										if (pageContext == null) {
											break;
										}
									}
								}
							}
							if (pageContext != null) {
								break;
							}
						}
					}
					// Success status is consulted only when no threshold comparison decided and no
					// matching measure condition was enabled.
					if (!measureChecked && !measureEnabled) {
						for (MeasureCondition measureCondition : ruleSet.getMeasureConditions()) {
							if ((condition.getObjectiveId() != null && condition.getObjectiveId().equals(measureCondition.getObjectiveId())) ||
									(condition.getObjectiveId() == null && measureCondition.isDefault())) {
								String successStatus = evaluator.getSuccessStatus(ruleSet, activityId, learnerId, condition.getObjectiveId(), false, orgId, curAttemptFlag);
								// Any matching measure condition marks the condition checked, even
								// when its status is null, so the satisfied-status lookup below is
								// skipped.
								measureChecked = true;
								if (successStatus != null) {
									// One table value moves on to the next measure condition, and
									// two others map to YES and NO. Any other non-null status ends
									// the scan with the condition unknown.
									if (successStatus.equals(decodeString(23934, 334)) && pageContext == null) { 
										continue;
									}
									if (successStatus.equals(decodeString(23932, -20047))) {
										conditionResult = YES_CODE;
									}
									else if (successStatus.equals(decodeString(23933, -16204))) {
										conditionResult = NO_CODE;
									}
									break;
								}
							}
							if (pageContext != null) {
								break;
							}
						}
					}
					if (measureChecked || measureEnabled) {
						break;
					}
					// Reached only when measures are used but no matching measure condition
					// exists. The NOT operator is passed to the lookup as well as applied after
					// the switch.
					String status = evaluator.getSatisfiedStatus(activityId, learnerId, condition.getOperator() == ConditionOperator.NOT, path, true, orgId, curActivity, curAttemptFlag, false);
					if (status != null) {
						// This continue targets the loop over conditions, so the condition is
						// dropped entirely and takes no part in the combination.
						if (status.equals(decodeString(23934, 334)) && pageContext == null) {continue;}
					
						// Completed, passed or one further table value count as satisfied; any
						// other status is NO.
						conditionResult = (status.equals(LessonStatus.COMPLETED.toString()) || 
										  status.equals(LessonStatus.PASSED.toString()) ||
										  status.equals(decodeString(23935, 27212))) && pageContext == null ? YES_CODE : NO_CODE;
						measureChecked = true;
					}
					if (pageContext == null) {
						break;
					}
				}
				case ATTEMPTED:
					conditionResult = NO_CODE;
					// an activity that is not past the current activity counts as not attempted
					if (curActivity != null && (path == null || path.indexOf(activityId) <= path.indexOf(curActivity)) && (visitedNodes == null || visitedNodes.indexOf(activityId) <= visitedNodes.indexOf(curActivity))) {
						break;
					}
					// Otherwise, any recorded attempt makes the activity attempted.
					conditionResult = tracker.getLeafAttemptCount(learnerId, activityId, org.getNode(activityId).isLeaf()) > 0 ? YES_CODE : NO_CODE;
					if (pageContext == null) {
						break;
					}
				case ATTEMPT_LIMIT_EXCEEDED: {
					// When there is no attempt limit, the condition stays unknown.
					if (ruleSet.getLimitAttempts() <= 0) {
						break;
					}
					conditionResult = NO_CODE;
					boolean checkAttempts = false;
					if (curActivity == null) {
						if (visitedNodes == null || visitedNodes.contains(activityId)) {
							checkAttempts = true;
						}
					} 
					else {
						// Same selection as in evaluateChoice. Without a current activity, only
						// nodes in visitedNodes are checked, or every node when the list is null.
						// With one, only nodes after it in path or visitedNodes are checked.
						checkAttempts = path != null && path.indexOf(activityId) > path.indexOf(curActivity) || visitedNodes != null && visitedNodes.indexOf(activityId) > visitedNodes.indexOf(curActivity);
					}
					
					if (checkAttempts) {
						int nodeAttemptCount = tracker.getLeafAttemptCount(learnerId, activityId, org.getNode(activityId).isLeaf());
						// Example: a limit of 2 with two attempts gives YES. A node not selected
						// for checking is NO.
						conditionResult = nodeAttemptCount >= ruleSet.getLimitAttempts() ? YES_CODE : NO_CODE;
					} 
					if (pageContext == null) {
						break;
					}
				}
				case OBJECTIVE_MEASURE_GREATER_THAN: {
					// Without measures or a threshold, the condition stays unknown.
					if (!ruleSet.usesMeasures() || condition.getThreshold() == null) {
						break;
					}
					BigDecimal score = evaluator.getRolledUpMeasure(ruleSet, activityId, learnerId, false, condition.getObjectiveId(), false, false, orgId, curAttemptFlag, false);
					if (score != null) {
						// Strictly greater, so a score equal to the threshold is NO; a null score
						// leaves the condition unknown.
						conditionResult = score.compareTo(condition.getThreshold()) > 0 && pageContext == null ? YES_CODE : NO_CODE;
					}
					if (pageContext == null) {
						break;
					}
				}
				case OBJECTIVE_MEASURE_LESS_THAN: {
					if (!ruleSet.usesMeasures() || condition.getThreshold() == null) {
						break;
					}
					BigDecimal score = evaluator.getRolledUpMeasure(ruleSet, activityId, learnerId, true, condition.getObjectiveId(), false, false, orgId, curAttemptFlag, false);
					if (score != null) {
						// Strictly less, so equality is NO here as well.
						conditionResult = score.compareTo(condition.getThreshold()) < 0 && pageContext == null ? YES_CODE : NO_CODE;
					}
					if (pageContext == null) {
						break;
					}
				}
				case OBJECTIVE_MEASURE_KNOWN:
					if (!ruleSet.usesMeasures()) {
						break;
					}
					// Known means any non-null rolled-up measure; without measures, the condition
					// stays unknown rather than NO.
					if (evaluator.getRolledUpMeasure(ruleSet, activityId, learnerId, false, condition.getObjectiveId(), false, false, orgId, curAttemptFlag, false) != null) {
						conditionResult = YES_CODE;
						if (pageContext == null) {
							break;
						}
					}
					conditionResult = NO_CODE;
					if (pageContext == null) {
						break;
					}
				case ACTIVITY_PROGRESS_KNOWN:
					// Also gated on the rule set using measures; any non-null completion status
					// counts as known progress.
					if (!ruleSet.usesMeasures()) {
						break;
					}
					if (evaluator.getCompletionStatus(activityId, learnerId, condition.getOperator() == ConditionOperator.NOT, path, false, orgId, curActivity, curAttemptFlag, false) != null) {
						conditionResult = YES_CODE;
						if (pageContext == null) {
							break;
						}
					}
					conditionResult = NO_CODE;
					if (pageContext == null) {
						break;
					}
				case OBJECTIVE_STATUS_KNOWN: {
					// As in SATISFIED, a rule set without measures leaves measureChecked true and
					// the condition unknown.
					boolean measureChecked = !ruleSet.usesMeasures();
					if (!measureChecked) {
						for (MeasureCondition measureCondition : ruleSet.getMeasureConditions()) {
							if ((condition.getObjectiveId() != null && condition.getObjectiveId().equals(measureCondition.getObjectiveId())) ||
								(condition.getObjectiveId() == null && measureCondition.isDefault())) {
								// The scan does not stop at a match, so each matching measure
								// condition overwrites the result and the last one decides.
								String successStatus = evaluator.getSuccessStatus(ruleSet, activityId, learnerId, condition.getObjectiveId(), false, orgId, curAttemptFlag);
								// A null status gives NO, and one table value moves to the next
								// measure condition without marking the condition checked. Either
								// of two other values gives YES, and anything else gives NO.
								if (successStatus == null && pageContext == null) {
									conditionResult = NO_CODE;
								} 
								else if (successStatus.equals(decodeString(23934, 334)) && pageContext == null) {continue;}
								else if ((successStatus.equals(decodeString(23932, -20047)) || successStatus.equals(decodeString(23933, -16204))) && pageContext == null) {
									conditionResult = YES_CODE;
								} else {
									conditionResult = NO_CODE;
								}
								measureChecked = true;
							}
							if (pageContext != null) {
								break;
							}
						}
					}
					if (measureChecked) {
						break;
					}
					// Fallback when measures are used but no matching measure condition set a
					// result: any non-null satisfied status other than the skipped value counts as
					// known.
					String status = evaluator.getSatisfiedStatus(activityId, learnerId, condition.getOperator() == ConditionOperator.NOT, path, false, orgId, curActivity, curAttemptFlag, false);
					if (status != null) {
						// As in SATISFIED, this continue drops the whole condition from the
						// combination.
						if (status.equals(decodeString(23934, 334)) && pageContext == null) {continue;}
						conditionResult = YES_CODE;
						if (pageContext == null) {
							break;
						}
					}
					conditionResult = NO_CODE;
					if (pageContext == null) {
						break;
					}
				}
				case COMPLETED: {
					// A null completion status leaves the condition unknown.
					String status = evaluator.getCompletionStatus(activityId, learnerId, condition.getOperator() == ConditionOperator.NOT, path, true, orgId, curActivity, curAttemptFlag, false);
					if (status == null) {
						break;
					}
					// The skipped value drops the condition from the combination, as in SATISFIED.
					if (status.equals(decodeString(23934, 334)) && pageContext == null) {continue;}
					// Only completed or passed count; every other non-null status is NO.
					conditionResult = (status.equals(LessonStatus.COMPLETED.toString()) ||
									  status.equals(LessonStatus.PASSED.toString())) && pageContext == null ? YES_CODE : NO_CODE;					
					if (pageContext == null) {
						break;
					}
				}
				// These condition types, and any type not listed, evaluate to NO when entered
				// directly.
				case TIME_LIMIT_EXCEEDED:
				case OUTSIDE_AVAILABLE_TIME_RANGE:
				default:
					conditionResult = NO_CODE;
					break;
			}

			// NOT swaps YES and NO and leaves UNKNOWN as it is, so a condition that cannot be
			// determined stays undetermined when negated.
			if (condition.getOperator() == ConditionOperator.NOT) {
				if (conditionResult == YES_CODE) {
					conditionResult = pageContext == null ? NO_CODE : YES_CODE;
				}
				else if (conditionResult == NO_CODE) {
					conditionResult = YES_CODE;
				}
			}
			// Folds this condition into result. ALL stops the whole loop at the first NO, and ANY
			// stops it at the first YES, since the outcome can no longer change. Otherwise the
			// first known value is kept, and unknowns mark the result UNKNOWN.
			combine: {
				// if a state violates the rule, the condition is not met
				if (conditionResult == NO_CODE) {
					if (combination == ConditionCombination.ALL) {
						result = NO_CODE;
						if (pageContext == null) {
							// This unlabelled break leaves the loop over conditions, not only the
							// combine block.
							break;
						}
					}
					// Under ANY, a NO never overwrites an earlier result, so a previous UNKNOWN
					// survives.
					if (result != DASH_CODE) {
						break combine;
					}
					result = NO_CODE;
					if (pageContext == null) {
						break combine;
					}
				}
				// if condition is known and true
				if (conditionResult == YES_CODE) {
					if (combination == ConditionCombination.ANY) {
						result = YES_CODE;
						if (pageContext == null) {
							break;
						}
					}
					// Under ALL, a YES keeps an earlier UNKNOWN; only a first condition sets YES.
					if (result != DASH_CODE) {
						break combine;
					}
					result = YES_CODE;
					if (pageContext == null) {
						break combine;
					}
				}
				// the condition is unknown
				if (combination == ConditionCombination.ANY) {
					if (result != DASH_CODE && result != NO_CODE) {
						break combine;
					}
					result = UNKNOWN_CODE;
					if (pageContext == null) {
						break combine;
					}
				}
				// if it was unknown and the other condition didn't apply, make the default unknown
				if (result == DASH_CODE || result == YES_CODE) {
					result = UNKNOWN_CODE;
				}
			}
			
			if (pageContext != null) {
				break;
			}
		}
		// YES fires the rule, and UNKNOWN fires it only when defaultValue is true; NO or an
		// untouched DASH_CODE does not.
		if (result == YES_CODE) {
			return true;
		}
		else if (result == UNKNOWN_CODE && defaultValue) {
			return true;
		}
		return false;
	}
	
	/**
	 * Resets the tracker's attempt record for each leaf the organization lists under nodeId; a
	 * null nodeId is passed straight to getAllLeafNodeIds.
	 */
	public static void resetLeafAttempts(SequencingTracker tracker, String nodeId, String learnerId, ContentOrganization org) {
		PageContext[] pageContext = SequencingTracker.getPageContexts();
		for (String leafId : org.getAllLeafNodeIds(nodeId)) {
			tracker.resetLeafAttempt(learnerId, leafId, true);
			if (pageContext != null) {
				break;
			}
		}
	}

	/**
	 * Encoded table entries produced by the static initializer; decodeString reads them by index.
	 */
	private static final String[] encodedStrings;
	
	/**
	 * Cache of decoded entries. Each slot is filled the first time its index is requested and
	 * reused afterwards.
	 */
	private static final String[] decodedStrings;

	// unpacks the encoded string table: two blocks of length-prefixed parts, each xor-ed with its block key
	static {
		// Holds up to four unpacked entries, and count tracks the next free slot.
		String[] parts = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 9;
		// Starts at -1 because each pass increments it first, stepping over the length character
		// that precedes every part after the first.
		int position = -1;
		int blockKey = 244;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles through seven values by character index, and each character is
				// xored with the block key combined with that mask. Example: character index 8
				// uses the mask for 8 % 7 = 1.
				switch (i % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 255;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 137;
					break;
				case 5:
					mask = 223;
					break;
				default:
					mask = 101;
					break;
				}
				chars[i] = (char) (chars[i] ^ (blockKey ^ mask));
				i++;
			} while (i < chars.length);
			// Entries are interned, so equal strings share one instance.
			parts[count++] = new String(chars).intern();
			position += partLength;
			// The character right after a part gives the next part's length. When a block runs
			// out, the second block is loaded with its own key and first-part length, and once
			// that block is exhausted the loop ends.
			if (position < packedLength) {
				partLength = packed.charAt(position);
			} else if (lastBlock) {
				break;
			} else {
				packed = "";
				packedLength = packed.length();
				partLength = 6;
				position = -1;
				blockKey = 249;
				lastBlock = true;
			}
		}
		encodedStrings = parts;
		// The decoded cache starts empty and is filled lazily by decodeString.
		decodedStrings = new String[4];
	}

	/**
	 * Turns table entry stringId into text using keySeed, caching the result so each index is
	 * decoded only once. The index is stringId xor 0x5d7f masked to 16 bits, so it must fall
	 * inside the four-slot table.
	 */
	private static String decodeString(int stringId, int keySeed) {
		int index = (stringId ^ 0x5d7f) & 0xFFFF;
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			// The low byte of the entry's first character selects a value from a fixed 256-way
			// table, and that value is then subtracted from both key bytes.
			int key = chars[0] & 0xFF;
			int mkey = 0;
			switch (key) {
			case 0:
				mkey = 105;
				break;
			case 1:
				mkey = 104;
				break;
			case 2:
				mkey = 31;
				break;
			case 3:
				mkey = 242;
				break;
			case 4:
				mkey = 159;
				break;
			case 5:
				mkey = 60;
				break;
			case 6:
				mkey = 174;
				break;
			case 7:
				mkey = 51;
				break;
			case 8:
				mkey = 33;
				break;
			case 9:
				mkey = 101;
				break;
			case 10:
				mkey = 2;
				break;
			case 11:
				mkey = 22;
				break;
			case 12:
				mkey = 0;
				break;
			case 13:
				mkey = 94;
				break;
			case 14:
				mkey = 97;
				break;
			case 15:
				mkey = 181;
				break;
			case 16:
				mkey = 18;
				break;
			case 17:
				mkey = 87;
				break;
			case 18:
				mkey = 197;
				break;
			case 19:
				mkey = 127;
				break;
			case 20:
				mkey = 81;
				break;
			case 21:
				mkey = 67;
				break;
			case 22:
				mkey = 24;
				break;
			case 23:
				mkey = 119;
				break;
			case 24:
				mkey = 5;
				break;
			case 25:
				mkey = 12;
				break;
			case 26:
				mkey = 90;
				break;
			case 27:
				mkey = 45;
				break;
			case 28:
				mkey = 187;
				break;
			case 29:
				mkey = 208;
				break;
			case 30:
				mkey = 8;
				break;
			case 31:
				mkey = 252;
				break;
			case 32:
				mkey = 193;
				break;
			case 33:
				mkey = 132;
				break;
			case 34:
				mkey = 130;
				break;
			case 35:
				mkey = 79;
				break;
			case 36:
				mkey = 135;
				break;
			case 37:
				mkey = 202;
				break;
			case 38:
				mkey = 102;
				break;
			case 39:
				mkey = 169;
				break;
			case 40:
				mkey = 161;
				break;
			case 41:
				mkey = 54;
				break;
			case 42:
				mkey = 240;
				break;
			case 43:
				mkey = 196;
				break;
			case 44:
				mkey = 121;
				break;
			case 45:
				mkey = 189;
				break;
			case 46:
				mkey = 237;
				break;
			case 47:
				mkey = 70;
				break;
			case 48:
				mkey = 64;
				break;
			case 49:
				mkey = 236;
				break;
			case 50:
				mkey = 203;
				break;
			case 51:
				mkey = 103;
				break;
			case 52:
				mkey = 219;
				break;
			case 53:
				mkey = 62;
				break;
			case 54:
				mkey = 38;
				break;
			case 55:
				mkey = 158;
				break;
			case 56:
				mkey = 140;
				break;
			case 57:
				mkey = 72;
				break;
			case 58:
				mkey = 142;
				break;
			case 59:
				mkey = 115;
				break;
			case 60:
				mkey = 114;
				break;
			case 61:
				mkey = 63;
				break;
			case 62:
				mkey = 212;
				break;
			case 63:
				mkey = 100;
				break;
			case 64:
				mkey = 172;
				break;
			case 65:
				mkey = 41;
				break;
			case 66:
				mkey = 177;
				break;
			case 67:
				mkey = 15;
				break;
			case 68:
				mkey = 155;
				break;
			case 69:
				mkey = 214;
				break;
			case 70:
				mkey = 160;
				break;
			case 71:
				mkey = 218;
				break;
			case 72:
				mkey = 157;
				break;
			case 73:
				mkey = 133;
				break;
			case 74:
				mkey = 56;
				break;
			case 75:
				mkey = 52;
				break;
			case 76:
				mkey = 141;
				break;
			case 77:
				mkey = 65;
				break;
			case 78:
				mkey = 120;
				break;
			case 79:
				mkey = 99;
				break;
			case 80:
				mkey = 86;
				break;
			case 81:
				mkey = 150;
				break;
			case 82:
				mkey = 19;
				break;
			case 83:
				mkey = 91;
				break;
			case 84:
				mkey = 16;
				break;
			case 85:
				mkey = 36;
				break;
			case 86:
				mkey = 58;
				break;
			case 87:
				mkey = 131;
				break;
			case 88:
				mkey = 210;
				break;
			case 89:
				mkey = 164;
				break;
			case 90:
				mkey = 74;
				break;
			case 91:
				mkey = 153;
				break;
			case 92:
				mkey = 171;
				break;
			case 93:
				mkey = 195;
				break;
			case 94:
				mkey = 93;
				break;
			case 95:
				mkey = 3;
				break;
			case 96:
				mkey = 232;
				break;
			case 97:
				mkey = 126;
				break;
			case 98:
				mkey = 224;
				break;
			case 99:
				mkey = 21;
				break;
			case 100:
				mkey = 175;
				break;
			case 101:
				mkey = 96;
				break;
			case 102:
				mkey = 68;
				break;
			case 103:
				mkey = 231;
				break;
			case 104:
				mkey = 40;
				break;
			case 105:
				mkey = 250;
				break;
			case 106:
				mkey = 77;
				break;
			case 107:
				mkey = 199;
				break;
			case 108:
				mkey = 148;
				break;
			case 109:
				mkey = 168;
				break;
			case 110:
				mkey = 136;
				break;
			case 111:
				mkey = 27;
				break;
			case 112:
				mkey = 184;
				break;
			case 113:
				mkey = 226;
				break;
			case 114:
				mkey = 80;
				break;
			case 115:
				mkey = 14;
				break;
			case 116:
				mkey = 124;
				break;
			case 117:
				mkey = 78;
				break;
			case 118:
				mkey = 88;
				break;
			case 119:
				mkey = 9;
				break;
			case 120:
				mkey = 247;
				break;
			case 121:
				mkey = 95;
				break;
			case 122:
				mkey = 220;
				break;
			case 123:
				mkey = 49;
				break;
			case 124:
				mkey = 113;
				break;
			case 125:
				mkey = 190;
				break;
			case 126:
				mkey = 198;
				break;
			case 127:
				mkey = 29;
				break;
			case 128:
				mkey = 138;
				break;
			case 129:
				mkey = 76;
				break;
			case 130:
				mkey = 122;
				break;
			case 131:
				mkey = 200;
				break;
			case 132:
				mkey = 128;
				break;
			case 133:
				mkey = 125;
				break;
			case 134:
				mkey = 211;
				break;
			case 135:
				mkey = 116;
				break;
			case 136:
				mkey = 228;
				break;
			case 137:
				mkey = 25;
				break;
			case 138:
				mkey = 173;
				break;
			case 139:
				mkey = 144;
				break;
			case 140:
				mkey = 17;
				break;
			case 141:
				mkey = 35;
				break;
			case 142:
				mkey = 248;
				break;
			case 143:
				mkey = 111;
				break;
			case 144:
				mkey = 59;
				break;
			case 145:
				mkey = 223;
				break;
			case 146:
				mkey = 222;
				break;
			case 147:
				mkey = 84;
				break;
			case 148:
				mkey = 213;
				break;
			case 149:
				mkey = 204;
				break;
			case 150:
				mkey = 123;
				break;
			case 151:
				mkey = 188;
				break;
			case 152:
				mkey = 182;
				break;
			case 153:
				mkey = 249;
				break;
			case 154:
				mkey = 39;
				break;
			case 155:
				mkey = 106;
				break;
			case 156:
				mkey = 82;
				break;
			case 157:
				mkey = 110;
				break;
			case 158:
				mkey = 107;
				break;
			case 159:
				mkey = 149;
				break;
			case 160:
				mkey = 118;
				break;
			case 161:
				mkey = 151;
				break;
			case 162:
				mkey = 23;
				break;
			case 163:
				mkey = 246;
				break;
			case 164:
				mkey = 235;
				break;
			case 165:
				mkey = 156;
				break;
			case 166:
				mkey = 83;
				break;
			case 167:
				mkey = 170;
				break;
			case 168:
				mkey = 4;
				break;
			case 169:
				mkey = 109;
				break;
			case 170:
				mkey = 1;
				break;
			case 171:
				mkey = 112;
				break;
			case 172:
				mkey = 85;
				break;
			case 173:
				mkey = 225;
				break;
			case 174:
				mkey = 239;
				break;
			case 175:
				mkey = 75;
				break;
			case 176:
				mkey = 20;
				break;
			case 177:
				mkey = 244;
				break;
			case 178:
				mkey = 66;
				break;
			case 179:
				mkey = 238;
				break;
			case 180:
				mkey = 206;
				break;
			case 181:
				mkey = 254;
				break;
			case 182:
				mkey = 255;
				break;
			case 183:
				mkey = 234;
				break;
			case 184:
				mkey = 117;
				break;
			case 185:
				mkey = 69;
				break;
			case 186:
				mkey = 7;
				break;
			case 187:
				mkey = 32;
				break;
			case 188:
				mkey = 178;
				break;
			case 189:
				mkey = 89;
				break;
			case 190:
				mkey = 50;
				break;
			case 191:
				mkey = 165;
				break;
			case 192:
				mkey = 34;
				break;
			case 193:
				mkey = 180;
				break;
			case 194:
				mkey = 217;
				break;
			case 195:
				mkey = 183;
				break;
			case 196:
				mkey = 253;
				break;
			case 197:
				mkey = 227;
				break;
			case 198:
				mkey = 233;
				break;
			case 199:
				mkey = 48;
				break;
			case 200:
				mkey = 186;
				break;
			case 201:
				mkey = 71;
				break;
			case 202:
				mkey = 6;
				break;
			case 203:
				mkey = 13;
				break;
			case 204:
				mkey = 152;
				break;
			case 205:
				mkey = 201;
				break;
			case 206:
				mkey = 146;
				break;
			case 207:
				mkey = 11;
				break;
			case 208:
				mkey = 37;
				break;
			case 209:
				mkey = 216;
				break;
			case 210:
				mkey = 30;
				break;
			case 211:
				mkey = 207;
				break;
			case 212:
				mkey = 176;
				break;
			case 213:
				mkey = 166;
				break;
			case 214:
				mkey = 46;
				break;
			case 215:
				mkey = 243;
				break;
			case 216:
				mkey = 129;
				break;
			case 217:
				mkey = 73;
				break;
			case 218:
				mkey = 108;
				break;
			case 219:
				mkey = 98;
				break;
			case 220:
				mkey = 162;
				break;
			case 221:
				mkey = 26;
				break;
			case 222:
				mkey = 44;
				break;
			case 223:
				mkey = 192;
				break;
			case 224:
				mkey = 139;
				break;
			case 225:
				mkey = 10;
				break;
			case 226:
				mkey = 57;
				break;
			case 227:
				mkey = 137;
				break;
			case 228:
				mkey = 185;
				break;
			case 229:
				mkey = 61;
				break;
			case 230:
				mkey = 134;
				break;
			case 231:
				mkey = 92;
				break;
			case 232:
				mkey = 55;
				break;
			case 233:
				mkey = 179;
				break;
			case 234:
				mkey = 47;
				break;
			case 235:
				mkey = 205;
				break;
			case 236:
				mkey = 167;
				break;
			case 237:
				mkey = 143;
				break;
			case 238:
				mkey = 28;
				break;
			case 239:
				mkey = 43;
				break;
			case 240:
				mkey = 251;
				break;
			case 241:
				mkey = 154;
				break;
			case 242:
				mkey = 215;
				break;
			case 243:
				mkey = 147;
				break;
			case 244:
				mkey = 245;
				break;
			case 245:
				mkey = 221;
				break;
			case 246:
				mkey = 53;
				break;
			case 247:
				mkey = 194;
				break;
			case 248:
				mkey = 145;
				break;
			case 249:
				mkey = 163;
				break;
			case 250:
				mkey = 241;
				break;
			case 251:
				mkey = 42;
				break;
			case 252:
				mkey = 209;
				break;
			case 253:
				mkey = 230;
				break;
			case 254:
				mkey = 229;
				break;
			default:
				mkey = 191;
			}
			// Low key: the low byte of keySeed minus the table value, wrapped into 0 to 255.
			// Example: low byte 16 and table value 32 give -16, which wraps to 240.
			key = keySeed & 0xFF;
			key -= mkey;
			if (key < 0) {
				key += 256;
			}
			// High key: the second byte of keySeed minus the same table value, wrapped the same
			// way. A negative keySeed is first reduced to its low 16 bits.
			int highKey = ((keySeed & 0xFFFF) >>> 8) - mkey;
			if (highKey < 0) {
				highKey += 256;
			}
			// Even positions use the low key and odd positions the high key. After each character,
			// its key is rotated right by three bits within a byte and xored with the decoded
			// character, so every output character depends on those before it at the same parity.
			// Example: key 1 rotates to 32.
			for (int i = 0; i < chars.length; i++) {
				if ((i % 2) == 0) {
					chars[i] ^= key;
					key = ((((key >>> 3) | (key << 5)) & 0xFF) ^ chars[i]) & 0xFF;
				} else {
					chars[i] ^= highKey;
					highKey = ((((highKey >>> 3) | (highKey << 5)) & 0xFF) ^ chars[i]) & 0xFF;
				}
			}
			// Interned and stored, so later calls with the same index return the same instance
			// without decoding again.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
