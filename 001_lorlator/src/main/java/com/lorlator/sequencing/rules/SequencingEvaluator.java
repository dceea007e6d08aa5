/*
 * Rolls up a learner's success, satisfied, completion and measure state over a content
 * organization tree, starting from a node or, when the node id is null, from the organization
 * root. The public methods recurse over child node ids, and leaf nodes are resolved by private
 * helpers. Those helpers read measure conditions from the node's sequencing, objective values from
 * the tracker's objective store, and tracking status from the SequencingTracker. Status results
 * are either enum toString values or strings from a six-entry table that decodeString builds
 * lazily. A null result means the status could not be determined. Most methods also load page
 * contexts from SequencingTracker, and a non-null result changes how their loops end.
 */
package com.lorlator.sequencing.rules;

import com.lorlator.aicc.model.status.LessonStatus;
import com.lorlator.appl.content.ContentOrganization;
import com.lorlator.appl.content.ContentOrganizationNode;
import com.lorlator.appl.content.Navigable;
import com.lorlator.runtime.model.status.CompletionStatus;
import com.lorlator.runtime.model.status.TestStatus;
import com.lorlator.view.PageContext;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps no per-call state. The two instance fields are only read after construction, so each call
 * recomputes its answer from the tracker, and the only shared mutable state is the static
 * decoded-string cache.
 */
public class SequencingEvaluator
{
   /**
    * Source of every learner-specific value used here: tracking status, attempt counts, objective
    * values and measures, objective store pairs and the default measure.
    */
   private SequencingTracker dataStore;
   /**
    * The node tree that ids are looked up in. It also stands in as the node itself whenever a
    * public method gets a null node id.
    */
   private ContentOrganization organization;

   /**
    * Six raw entries filled by the static block. decodeString turns each one into a readable
    * string on first use.
    */
   private static final String[] encodedStrings;
   /**
    * Per-index cache for decodeString. A slot stays null until that index is first requested, and
    * later calls return the cached string.
    */
   private static final String[] decodedStrings;

   // unpacks the encoded string table: the first block uses key 23, the second key 8
   static 
   {
      // Six slots, the same size as the cache array; the callers in this class request indexes 0
      // through 5.
      String[] strings = new String[6];
      int index = 0;
      String constants = "";
      int length = "".length();
      char chunkLength = (char) 6;
      int position = -1;
      decode:
      while (true)
      {
         int key = 23;
         position++;
         String encodedString = constants.substring(position, position + chunkLength);
         int mode = -1;
         while (true)
         {
            char[] keys = encodedString.toCharArray();
            int b = 0;
            do
            {
               // XORs each character with the block key combined with a seven-value pattern
               // selected by the character's position modulo 7, so the same character decodes
               // differently at different offsets.
               keys[b] = (char) (keys[b] ^ (key ^ (b %  7 == 0 ? ' ' : b %  7 == 1 ? 209 : b %  7 == 2 ? 'Z' : b %  7 == 3 ? '|' : b %  7 == 4 ? 194 : b %  7 == 5 ? 'S' : '7')));
               b++;
            }
            while (b < keys.length);

            // Entries are interned, so equal strings from the table share one instance.
            strings[index++] = new String(keys).intern();
            if (mode == 0)
            {
               // In the second block, the loop leaves once the position passes the block's length;
               // otherwise the character at the new position gives the next chunk length.
               if ((position += chunkLength) >= length)
                  break decode;
               chunkLength = constants.charAt(position);
            }
            else
            {
               if ((position += chunkLength) < length)
               {
                  chunkLength = constants.charAt(position);
                  continue decode;
               }
               // After the first block is consumed, the position, length and chunk length are
               // reset so that reading restarts from the start of the second block.
               constants = "";
               length = "".length();
               chunkLength = (char) 6;
               position = -1;
            }
            // The second block is always XORed with key 8, and mode 0 marks that the loop is now
            // in it.
            key = 8;
            position++;
            encodedString = constants.substring(position, position + chunkLength);
            mode = 0;
         }
      }
      // Only the raw table is stored here; decoding into readable form is deferred to
      // decodeString.
      encodedStrings = strings;
      decodedStrings = new String[6];
   }

   /**
    * Both references are kept as given and shared with every call. The evaluator reads through
    * them and never replaces them.
    */
   public SequencingEvaluator(SequencingTracker dataStore, ContentOrganization organization)
   {
      this.dataStore = dataStore;
      this.organization = organization;
   }

   /**
    * Returns table entry 0 or 5 for a node's success, entry 4 for a disabled node, or null when it
    * is unknown. Leaves, and every node when checkMeasureStatus is false, are resolved from their
    * own measure conditions. Otherwise children decide the result: a null child, or any child
    * string other than entries 0 and 5, makes the whole result null, and the first child giving
    * entry 5 is returned at once. For example, children giving entry 0 then entry 5 yield entry 5,
    * and children giving entry 0 then null yield null.
    */
   public String getSuccessStatus(NodeSequencing sequencing, String nodeId, String learnerId, String objectiveId, boolean checkMeasureStatus, String roleId, boolean checkObjectiveStatus)
   {
     // Its nullness is tested in the child loop below, where a non-null result ends the loop after
     // the first child that gives entry 0.
     PageContext[] inputParams = SequencingTracker.loadPageContexts();

      boolean returnDefaultStatus = false;
      // A null id means the organization itself is evaluated, which is how callers ask about the
      // whole tree.
      Navigable node = nodeId == null ? organization :
			               (Navigable) organization.getNode(nodeId);

      // Entry 4 marks a node whose sequencing is disabled. getSatisfiedStatus skips children that
      // return it.
      if (!node.getSequencing().isEnabled())
         return decodeString(27227, -9141);


      // The organization's objectives-global-to-system flag is passed in resolveSuccessStatus's
      // checkMeasureStatus slot, and from there it reaches the objective store lookups.
      if (node.isLeaf())
      {
         return resolveSuccessStatus(sequencing, learnerId, node, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, checkObjectiveStatus);
      }

      // Without the measure check, a parent is judged only from its own measure conditions, with
      // the objective-status check forced on.
      if (!checkMeasureStatus)
         return resolveSuccessStatus(sequencing, learnerId, node, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, true);


      ContentOrganizationNode child = null;
      // Children are visited in the order their ids are listed, and that order decides which early
      // return fires first.
      List childList = node.getChildNodes().getNodeIdList();
      Iterator<String> itr = childList.iterator();
      while (itr.hasNext())
      {
         String id = itr.next();
         child = organization.getNode(id);
         String status = null;
         if (child.isLeaf())
            status = resolveSuccessStatus(child.getSequencing(), learnerId, child, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, true);
         else
            status = getSuccessStatus(child.getSequencing(), id, learnerId, objectiveId, checkMeasureStatus, roleId, true);

         // Any child whose status is neither entry 0 nor entry 5 (including null) leaves the whole
         // parent undetermined.
         if (status == null || 
             !(status.equals(decodeString(27231, 20495)) || status.equals(decodeString(27226, -29822)))) {
            return null;
         } else if (status.equals(decodeString(27226, -29822))) {
            return status; 
         } 

					// Set only after a child has given entry 0. With no children the flag stays
					// false, and the method returns null rather than entry 0.
					returnDefaultStatus = true;
         	if( inputParams != null )
         		break;
      }

			// Reached only when every visited child gave entry 0.
			return returnDefaultStatus ? decodeString(27231, 20495) : null;
   }


   /**
    * Resolves one node's success from the measure conditions that match objectiveId, or the
    * default condition when objectiveId is null. A measure at or above the threshold gives entry
    * 0, and one below it gives entry 5. For example, measure 0.75 against threshold 0.6 gives
    * entry 0, and 0.5 gives entry 5. A non-blank objective store status is returned as it stands.
    * Leaves can fall back to their tracking status.
    */
   private String resolveSuccessStatus(NodeSequencing sequencing, String learnerId, Navigable node, String objectiveId, boolean checkMeasureStatus, String roleId, boolean checkObjectiveStatus)
   {
      String nodeId = node.getNodeId();      
      PageContext[] inputParams = SequencingTracker.loadPageContexts();
      boolean returnDefaultStatus = false;

      // Conditions are scanned in order, and the first one that yields a value wins.
      for(MeasureCondition measureCondition : sequencing.getMeasureConditions() )
      {
      	// A null objectiveId selects only conditions marked as default; a non-null one selects
      	// only conditions with that exact objective id.
      	if( (objectiveId != null && objectiveId.equals(measureCondition.getObjectiveId()))
       			|| (objectiveId == null && measureCondition.isDefaultCondition()) )
	      {
	        if (!measureCondition.getObjectiveConditions().isEmpty())
	        {
	           Iterator<ObjectiveCondition> itr1 = measureCondition.getObjectiveConditions().iterator();
	           ObjectiveCondition objectiveCondition;    
	           while(itr1.hasNext())
	           {
	              objectiveCondition = itr1.next();
	
	         	    // Measure-type objective conditions count only when the enclosing measure
	         	    // condition has a threshold to compare against.
	         	    if(objectiveCondition.isMeasureCondition && (measureCondition.getMeasureThreshold() != null))
	         		  {
		         		  returnDefaultStatus = true;
		    		      BigDecimal objectiveMeasure = getObjectiveMeasure(sequencing, learnerId, nodeId, objectiveId, checkMeasureStatus, roleId, checkObjectiveStatus);
		             	  if (objectiveMeasure != null)
		             	  {
		                 	  // compareTo ignores scale, so 0.60 and 0.6 count as equal and both
		                 	  // satisfy a 0.6 threshold.
		                 	  if (objectiveMeasure.compareTo(measureCondition.getMeasureThreshold()) >= 0)
		                     	  return decodeString(27231, 20495);
		                 	  else
		                     	  return decodeString(27226, -29822);
		             	  }
					      if( inputParams == null )
		         		      continue;
	         		  }
	         		  
	                  // Status-type objective conditions take the first element of the objective
	                  // store pair as their status string.
	                  if (objectiveCondition.isStatusCondition)
	                  {
	         		       returnDefaultStatus = true;
	               		   // The pair is looked up by the objective condition's own objective id,
	               		   // not by the objectiveId argument.
	               		   String status = dataStore.objectiveStore.getStatusPair(learnerId, objectiveCondition.objectiveId,
	                       checkMeasureStatus, roleId).first;
	               		   // Blank or null statuses are ignored, so the scan goes on to later
	               		   // conditions.
	               		   if (!StringUtils.isBlank(status)) 
	               		   {
	        		               return status;
		         		       }
	                  }

	              if( inputParams != null )
	                 break;
	            }

	           if( inputParams == null )
	              continue;
	         }
	
	         // reached when no objective conditions are defined
						if (measureCondition.getMeasureThreshold() != null)
						{
						  // Uses the measure condition's own objective id, which still works when
						  // the default condition matched a null objectiveId.
						  BigDecimal objectiveMeasure = getObjectiveMeasure(sequencing, learnerId, nodeId, measureCondition.getObjectiveId(),
								  checkMeasureStatus, roleId, checkObjectiveStatus);
							if (objectiveMeasure != null)
							{
						    if (objectiveMeasure.compareTo(measureCondition.getMeasureThreshold()) >= 0)
						      return decodeString(27231, 20495);
						    else
						      return decodeString(27226, -29822);
						  }
							
							if(inputParams == null)
				  		  continue;
						}
	
						// Leaf tracking data is used only for leaves. A propagated-success leaf
						// whose measure is unknown stays undetermined while checkObjectiveStatus
						// is set.
						if (node.isLeaf())
						{
						  TrackingStatus cs = dataStore.getTrackingStatus(learnerId, nodeId);
						  if (sequencing.isSuccessPropagated() && !cs.measureKnown && checkObjectiveStatus)
						  {
						    return null;
						  } else
						  {
						    // PASSED and COMPLETED both count as success here; any other value
						    // besides FAILED falls through to the objective value lookup below.
						    LessonStatus locProgressStatus = dataStore.getTrackingStatus(learnerId, nodeId).successStatus;
						    if (locProgressStatus == LessonStatus.PASSED || locProgressStatus == LessonStatus.COMPLETED)
						      return decodeString(27231, 20495);
						    else if (locProgressStatus == LessonStatus.FAILED)
						      return decodeString(27226, -29822);
						  }
						}
	
	           // Last resort for this condition: a non-blank stored objective value is returned as
	           // the status without checking it against the table entries.
	           String locCompletionStatus = dataStore.getObjectiveValue(measureCondition.getObjectiveId(), learnerId, nodeId);
	           if (!StringUtils.isBlank(locCompletionStatus))
		           return locCompletionStatus;
		  }
	        if( inputParams != null )
						break;
		}

      // returnDefaultStatus is set only by objective conditions. So this tracking-status fallback
      // runs for leaves whose matching conditions had none, or that matched no condition at all.
      if (!returnDefaultStatus && node.isLeaf())
      {
         TrackingStatus cs = dataStore.getTrackingStatus(learnerId, nodeId);
         if (cs.successStatus == LessonStatus.PASSED ||
             cs.successStatus == LessonStatus.COMPLETED)
            return decodeString(27231, 20495);
         else
         {
            // A leaf whose success does not depend on attempts counts as successful once it has at
            // least one attempt, even without a passing lesson status.
            if (!node.getSequencing().isSuccessAttemptDependent() && cs.attemptCount > 0)
               return decodeString(27231, 20495);
         }
      }
   
      // Null tells getSuccessStatus that the node's success is undetermined.
      return null;
   }

   /**
    * Tells getRolledUpMeasure how the first matching measure condition is built. It returns null
    * when that condition has no objective conditions. It returns true when the condition is
    * combined and its first objective condition is measure-type, or not combined and its first is
    * status-type. It returns false in every other case, including when no condition matches.
    */
   private Boolean evaluateRuleFlag(NodeSequencing sequencing, String objectiveId)
   {
         PageContext[] inputParams = SequencingTracker.loadPageContexts();

         Iterator<MeasureCondition> itr = sequencing.getMeasureConditions().iterator();
         MeasureCondition measureCondition;
         while(itr.hasNext())
         {
            measureCondition = itr.next();

            if( (objectiveId != null && objectiveId.equals(measureCondition.getObjectiveId()))
       			    || (objectiveId == null && measureCondition.isDefaultCondition()) )
      	    {
               // Null and false lead to different paths in getRolledUpMeasure: null turns
               // weighting off directly, while false turns it on.
               if (measureCondition.getObjectiveConditions().isEmpty())
                  return null;        

               Iterator<ObjectiveCondition> itr1 = measureCondition.getObjectiveConditions().iterator();
               ObjectiveCondition objectiveCondition;
               // Only the first objective condition is inspected; later ones never affect the
               // flag.
               if (itr1.hasNext())
               {
                  objectiveCondition = itr1.next();
                  // Example: a combined condition whose first objective condition is both
                  // measure-type and status-type gives true. A non-combined one with the same
                  // first objective condition also gives true.
                  return measureCondition.isCombined() && objectiveCondition.isMeasureCondition ? true :
                         !measureCondition.isCombined() && objectiveCondition.isStatusCondition ? true : false;
               }
            }

            if( inputParams != null )
         		return false;
         }

         // No matching condition counts as false, not null, so getRolledUpMeasure then applies
         // weighting.
         return false;
   }

   /**
    * Finds a node's numeric measure by the same condition matching as resolveSuccessStatus. It
    * first tries the second element of the objective store pair for measure-type objective
    * conditions, then the tracker's objective measure value for conditions without objective
    * conditions. It falls back to the tracker's default measure for the node. A null return means
    * no measure is known.
    */
   private BigDecimal getObjectiveMeasure(NodeSequencing sequencing, String learnerId, String nodeId, String objectiveId, boolean checkObjectiveMeasure, String roleId, boolean checkObjectiveStatus)
   {
      PageContext[] inputParams = SequencingTracker.loadPageContexts();

      // The first matching condition that yields a non-blank value decides the result, so
      // condition order matters.
      Iterator<MeasureCondition> itr = sequencing.getMeasureConditions().iterator();

      MeasureCondition measureCondition;
      while(itr.hasNext())
      {
         measureCondition = itr.next();

         if( (objectiveId != null && objectiveId.equals(measureCondition.getObjectiveId()))
       			    || (objectiveId == null && measureCondition.isDefaultCondition()) )
      	 {
            if (!measureCondition.getObjectiveConditions().isEmpty())
            {
                 Iterator<ObjectiveCondition> itr1 = measureCondition.getObjectiveConditions().iterator();
         	    ObjectiveCondition objectiveCondition;    
         	    while(itr1.hasNext())
      	        {
         		    objectiveCondition = itr1.next();
         	      // Status-type objective conditions are ignored here; only measure-type ones can
         	      // supply a number.
         	      if (objectiveCondition.isMeasureCondition)
         	      {
         	         // The second element of the pair holds the measure text, while
         	         // resolveSuccessStatus reads the first element as the status.
         	         String measure = dataStore.objectiveStore.getStatusPair(learnerId, objectiveCondition.objectiveId,
                          checkObjectiveMeasure, roleId).second;
                     if (!StringUtils.isBlank(measure))
         		      {
         		          int index = measure.indexOf("");
         		          return (index == -1) ? new BigDecimal(measure) : new BigDecimal(measure.substring(0,index));
         		      }
         	      }
         	
                 if( inputParams != null )
         	       break;
         	    }

                 if( inputParams == null )
                    continue;
            }

						// The node is looked up again by id so that only leaves apply the
						// unknown-measure guard.
						ContentOrganizationNode node = organization.getNode(nodeId);
						if (node.isLeaf())
						{
						   TrackingStatus cs = dataStore.getTrackingStatus(learnerId, nodeId);
						   if (sequencing.isSuccessPropagated() && !cs.measureKnown && checkObjectiveStatus)
						   {
						     return null;
						   }
						} 
				  // Looked up by the condition's objective id rather than the argument, which may
				  // be null when the default condition matched.
				  String value = dataStore.getObjectiveMeasureValue(measureCondition.getObjectiveId(), learnerId, nodeId);
				  if (!StringUtils.isBlank(value))
				  {
	           int index = value.indexOf("");
						 return (index == -1) ? new BigDecimal(value) : new BigDecimal(value.substring(0,index));
					}
		  }
     
      if( inputParams != null )
      	break;

      }
      // Reached when no matching condition produced a value; the tracker decides what default to
      // give.
      return dataStore.getDefaultMeasure(learnerId, nodeId);
   }
   
   /**
    * Computes a weighted mean of child measures, truncated by truncateMeasure. Leaves return their
    * own measure unless their weight is zero. Disabled children, zero-weight children and, when
    * checkActivitiesStatus is set, children without success rollup are skipped. For example,
    * weights 1 and 3 with measures 0.8 and 0.4 give (0.8*1 + 0.4*3)/4 = 0.5.
    */
   public BigDecimal getRolledUpMeasure(NodeSequencing sequencing, String nodeId, String learnerId, boolean checkUnKnownMeasure, String objectiveId, boolean checkActivitiesStatus,
         boolean checkObjectiveMeasureKnownStatus, String roleId, boolean checkObjectiveStatus, boolean checkObjectiveMeasure)
   {
      PageContext[] inputParams = SequencingTracker.loadPageContexts();

      Navigable node = nodeId == null ? organization :
          (Navigable) organization.getNode(nodeId);

      // Disabled nodes have no measure at all, unlike the status methods, which return table entry
      // 4.
      if (!node.getSequencing().isEnabled())
         return null;

      float weightedMeasureSum = 0;
      float normalizationFactor = 0;
      boolean atleastOneChildActivity = false;
      ContentOrganizationNode child = null;
      boolean applyWeight;

      // A zero-weight leaf contributes nothing, so no measure is read for it.
      if (node.isLeaf())
      {
         if (node.getSequencing().getWeight().floatValue() == 0)
            return null;
         return getObjectiveMeasure(sequencing, learnerId, nodeId, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, checkObjectiveStatus);
      }
      
      // Null means the matching condition has no objective conditions, and weighting is then
      // turned off below.
      Boolean ruleFlag = evaluateRuleFlag(sequencing, objectiveId);
      if (ruleFlag != null) 
      {
			  // Weighting is applied unless objectives are global to the system and the first
			  // objective condition matches the flag rule. In that case, with the known-status
			  // check off, the node's own objective measure is used instead of rolling up.
			  applyWeight = !organization.getObjectivesGlobalToSystem() || !ruleFlag;
			  if (!checkObjectiveMeasureKnownStatus && !applyWeight)
			     return getObjectiveMeasure(sequencing, learnerId, nodeId, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, true);
      }
      else
      {
			  // With no objective conditions, a child with no measure is skipped rather than
			  // failing the whole roll-up.
			  applyWeight = false;
      }

      List childList = node.getChildNodes().getNodeIdList();
      Iterator<String> itr = childList.iterator();
      while (itr.hasNext())
      {
         String id = itr.next();
         child = organization.getNode(id);
         // Disabled and zero-weight children are excluded before their weight reaches the
         // normalization factor.
         if (!child.getSequencing().isEnabled())
         {
            continue;
         }
         if (child.getSequencing().getWeight().floatValue() == 0)
            continue;
         // The success-rollup filter applies only when checkActivitiesStatus is set.
         if (checkActivitiesStatus && !child.getSequencing().isSuccessRollupEnabled() && inputParams == null)
            continue;

         // The weight is added before the child's measure is known. So a child skipped below for
         // lacking a measure still enlarges the denominator: weights 1 and 3 with measures 0.8 and
         // none give 0.8/4 = 0.2.
         normalizationFactor += child.getSequencing().getWeight().floatValue();
         BigDecimal childTempMeasure;
         if (child.isLeaf())
         {
            childTempMeasure = getObjectiveMeasure(child.getSequencing(), learnerId, id, objectiveId, organization.getObjectivesGlobalToSystem(), roleId, true);
         }
         else {
            // The parent's applyWeight is passed in the child's checkUnKnownMeasure slot, and
            // checkObjectiveStatus is forced false for nested calls.
            childTempMeasure = getRolledUpMeasure(child.getSequencing(), id, learnerId, applyWeight, objectiveId, checkActivitiesStatus, 
            		  checkObjectiveMeasureKnownStatus, roleId, false, checkObjectiveMeasure);
         }
         // A missing child measure either becomes zero (when checkObjectiveMeasure is set) or
         // makes the child skipped.
         if (childTempMeasure == null)
         {
            // Counting a missing measure as zero keeps the child in the mean: measures 0.8 and
            // none with weights 1 and 3 give 0.8/4 = 0.2, with the child still counted as present.
            if (checkObjectiveMeasure)
               childTempMeasure = BigDecimal.ZERO;
            if (!checkObjectiveMeasure || inputParams != null)
            {
               // Under weighting, one child without a measure makes the whole roll-up
               // undetermined.
               if (applyWeight)
                  return null;
               continue;
            }
         }
         atleastOneChildActivity = true;
         // Float arithmetic is used, so measures are rounded to float precision before being
         // summed.
         weightedMeasureSum += childTempMeasure.floatValue() * child.getSequencing().getWeight().floatValue();

         if( inputParams != null )
            break;
      }
      // Null is returned when every child was skipped or all counted weights sum to zero, which
      // also avoids dividing by zero.
      if (atleastOneChildActivity && normalizationFactor > 0)
         return truncateMeasure(new BigDecimal(weightedMeasureSum / normalizationFactor));

      return null;
   }

  //Having measure accuracy up to 8 digits
   private BigDecimal truncateMeasure(BigDecimal measure)
   {
      // One extra character is allowed for negatives to cover the minus sign. The limit counts
      // characters of the plain string, not significant digits: 0.1f widens to
      // 0.100000001490116..., which truncates to "0.100000".
      int digitsLimit =(measure.compareTo(BigDecimal.ZERO)== -1) ? 9 : 8;
      String measureStr = measure.toPlainString();
      // Short values such as "0.5" or "1" are returned unchanged. Longer ones are cut, never
      // rounded, so 0.123456789 becomes 0.123456.
      if (measureStr.length() <= digitsLimit)
         return measure;
      else
         return new BigDecimal(measureStr.substring(0, digitsLimit)); 
   }
   
   /**
    * Rolls up the satisfied state, giving table entry 0 when every counted child is satisfied,
    * entry 5 when at least one is not, entry 4 for a disabled node, or null when undetermined.
    * With checkActivityCompleted set, the node's satisfied and not-satisfied rollup rules decide
    * first, and the first matching rule's outcome string is returned. Leaves are answered from
    * tracking data by getLeafSatisfiedStatus.
    */
   public String getSatisfiedStatus(String nodeId, String learnerId, boolean checkRollAllDescendents, List<String> disabledLeafNodes, boolean checkActivityCompleted, String roleId, String objectiveId,
            boolean checkMeasureStatus, boolean checkObjectiveStatus)
   {
			PageContext[] inputParams = SequencingTracker.loadPageContexts();
			boolean returnFlag = false;

			ContentOrganizationNode child = null;
			Navigable node = nodeId == null ? organization : (Navigable) organization.getNode(nodeId);
			NodeSequencing sequencing = node.getSequencing();
			// The node's own enabled flag is checked before anything else, so a disabled subtree
			// is never descended into.
			if (!sequencing.isEnabled())
			  return decodeString(27227, -9141);
	
			if (node.isLeaf())
			  return getLeafSatisfiedStatus(learnerId, node, checkMeasureStatus, checkObjectiveStatus);
	
			boolean rollupConditionMatched;
	
			// Only rules with a satisfied or not-satisfied outcome are considered here; completion
			// rules are left to getCompletionStatus.
			if (checkActivityCompleted)
			{
				Iterator<RollupRule> locRollupRulesItr = sequencing.getRollupRules().iterator();
				while(locRollupRulesItr.hasNext())
			  {
				  RollupRule rollupRule = locRollupRulesItr.next();
				  // Rules are tried in list order, and the first one whose condition holds gives
				  // its outcome string as the result.
				  if(rollupRule.getOutcome() == ConditionOutcome.SATISFIED || rollupRule.getOutcome() == ConditionOutcome.NOT_SATISIFED)
				  {
						returnFlag = true;
						rollupConditionMatched = evaluateRollupCondition(rollupRule, sequencing, nodeId, learnerId, disabledLeafNodes, roleId, objectiveId);
						if (rollupConditionMatched)
							return rollupRule.getOutcome().toString();
					}
				  if( inputParams != null )
					break;
				}
		
			  // If any satisfaction rule existed but none matched, the status is undetermined and
			  // the child-by-child roll-up below is not used.
			  if( returnFlag )
				return null;		
			}
			
			// Starts as satisfied; a single counted child with another status flips it.
			boolean satisfiedStaus = true;
			boolean atLeasrOneActivity = false;
	
			ChildRuleType childRulType;
			Iterator<String> itr = node.getChildNodes().getNodeIdList().iterator();
			while(itr.hasNext())
			{
			  String id = itr.next();
			  child = organization.getNode(id);
			  if (!child.getSequencing().isEnabled())
				{
				 continue;
				}
			  if (!child.getSequencing().isSuccessRollupEnabled() && inputParams == null)
				 continue;

			  // checkRollAllDescendents selects the child's when-required rule type instead of its
			  // normal one.
			  childRulType = checkRollAllDescendents ? child.getSequencing().getSuccessChildRuleTypeWhenRequired()
				             : child.getSequencing().getSuccessChildRuleType();
			  boolean checkFlagged = false;
			  // Least-one-attempted children with zero attempts are left out, and
			  // condition-matched children are left out when the tracker marks them flagged.
			  switch (childRulType)
			  {
				  case LEAST_ONE_ATTEMPTED:
				  	// Attempt counts are read with the child's leaf flag, so the tracker can count
				  	// differently for leaves and clusters.
				  	if ((dataStore.getAttemptCount(learnerId, id, organization.getNode(id).isLeaf()) == 0))
					  {
						  if( inputParams == null )
							  continue;
						  checkFlagged = true;
					  }
					  break;
				  case CONDITION_MATCHED: 
					  checkFlagged = true;
					  break;
				  default:
					  break;
			  }
			  // Other rule types are never checked for the flag, so a flagged child of another
			  // type still counts.
			  if (checkFlagged && dataStore.getTrackingStatus(learnerId, id).flagged && inputParams == null)
				  continue;

			  // Recurses with the same flags, so the whole subtree is evaluated under one set of
			  // options.
			  String status = getSatisfiedStatus(id, learnerId, checkRollAllDescendents, disabledLeafNodes, checkActivityCompleted, roleId, objectiveId, checkMeasureStatus, checkObjectiveStatus);
			  if (status == null)
			  {
				  return null;
			  }
			  // Children reporting entry 4 (disabled) are left out of the roll-up, so they count
			  // neither for nor against.
			  if (status.equals(decodeString(27227, -9141)) && inputParams == null)
				  continue;
			  // Entries 0 and 1 both count as satisfied; every other string, including enum names
			  // from leaf helpers, counts as not satisfied.
			  if (!status.equals(decodeString(27231, 20495)) && !status.equals(decodeString(27230, 21792)))
				  satisfiedStaus = false;
			  atLeasrOneActivity = true;
			  if( inputParams != null )
				break;
			}

			// With no counted child the result is null rather than satisfied.
			if (atLeasrOneActivity)
			{
			  return satisfiedStaus ? decodeString(27231, 20495) 
			  										: decodeString(27226, -29822);
			}
		
		return null;
   }

   /**
    * Derives a leaf's satisfied state from its tracking status. A known test status is returned by
    * name. A passed or completed lesson, or any attempt on a leaf that does not depend on attempts
    * while checkObjectiveStatus is set, gives PASSED. Otherwise the result is null.
    */
   private String getLeafSatisfiedStatus(String learnerId, Navigable node, boolean checkMeasureStatus, boolean checkObjectiveStatus)
   {
     TrackingStatus cs = dataStore.getTrackingStatus(learnerId, node.getNodeId());
  	 Navigable parent = organization.getDirectParentNode(node.getNodeId());
	 // The unknown-measure guard applies only when the parent propagates success and is not the
	 // organization root, and only when checkMeasureStatus is set.
	 if (parent.getSequencing().isSuccessPropagated() && !cs.measureKnown && checkMeasureStatus && parent != organization)
	 {
		return null;
     }

	 else if (cs.testStatus != TestStatus.UNKNOWN)
		 return cs.testStatus.toString();
	 else if (cs.successStatus == LessonStatus.PASSED
				|| cs.successStatus == LessonStatus.COMPLETED
				)
	 {
		// The result is the TestStatus name, which callers compare against the table entries.
		return TestStatus.PASSED.toString();
	 }
	 else if (checkObjectiveStatus && !node.getSequencing().isSuccessAttemptDependent() && cs.attemptCount > 0)
		return TestStatus.PASSED.toString();
	 else
		return null;
   }
   
   /**
    * Decides whether one rollup rule holds over a node's children. Each child's conditions are
    * joined by the rule's condition join into ruleStatus, and the rule operator then decides. ALL
    * returns false at the first failing child, and ANY and NONE return true and false at the first
    * passing child. At-least-count and at-least-percent return true as soon as their threshold is
    * reached. A loop that ends without returning gives the starting value, which is true for ALL
    * and NONE: with no children, an ALL rule holds.
    */
   private boolean evaluateRollupCondition(RollupRule rollupRule, NodeSequencing sequencing, String nodeId, String learnerId, List<String> disabledLeafNodes, String roleId, String objectiveId)
   {
      PageContext[] inputParams = SequencingTracker.loadPageContexts();

      // A null id means the rule is evaluated over the organization root's children.
      Navigable node = nodeId != null ? (Navigable) organization.getNode(nodeId) : organization;
      List<String> children = node.getChildNodes().getNodeIdList();
      // ALL and NONE start as matched and can only be cleared by a child; ANY and the count and
      // percent operators start unmatched.
      boolean rollupConditionMatched =  (rollupRule.getOperator() == RollupOperator.ALL || 
            rollupRule.getOperator() == RollupOperator.NONE) ?
            true : false;
      // NONE rules pass a negation flag into the rule evaluator, so each child's condition is
      // checked with negation applied.
      boolean negRuleStatus = rollupRule.getOperator() == RollupOperator.NONE ? true : false;
      int count = 0;
      float percent;
      boolean ruleStatus;
      boolean ruleCondStatus;
      boolean activityEvaluated;
      boolean checkFlagged;
      // The denominator for percentages; it is reduced as children turn out not to be evaluated,
      // and the reduction carries over to later children.
      int totalChildren = children.size();
      ChildRuleType childRulType;
      ConditionTerm conditionTerm;

      Iterator<String> itr = children.iterator();
      while(itr.hasNext())
      {
         String id = itr.next();
         // ALL joins start true and are cleared by one failing condition; ANY joins start false
         // and are set by one passing condition.
         ruleStatus = rollupRule.getConditionJoin() == ConditionJoin.ALL ? true : false;
         // Reset for each child, so a skip affects only that child's count.
         activityEvaluated = true;
         Iterator<RollupCondition> itr1 = rollupRule.getConditions().iterator();
         while(itr1.hasNext())
         {
            // Reset before each condition, so an unset value counts as passing until a case
            // overrides it.
            ruleCondStatus = true;
            RollupCondition rollupCondition = itr1.next();
            // without page contexts each case stops at its own end; otherwise it runs on into the next
            switch (rollupCondition.getConditionType())
            {
                  case SATISFIED:
                      checkFlagged = false;
                      // A NOT condition uses the child's when-required rule type, so negated
                      // conditions can be filtered differently.
                      childRulType = rollupCondition.getOperator() == ConditionOperator.NOT ?
                               organization.getNode(id).getSequencing().getSuccessChildRuleTypeWhenRequired() : 
                               organization.getNode(id).getSequencing().getSuccessChildRuleType();
                      switch (childRulType)
                      {
                         case LEAST_ONE_ATTEMPTED:
                      	  // An unattempted least-one-attempted child is not evaluated and is left
                      	  // out of the percent denominator.
                      	  if (dataStore.getAttemptCount(learnerId, id, organization.getNode(id).isLeaf()) == 0)
                	         {
                            activityEvaluated = false;
                            checkFlagged = inputParams != null;
                	         }
                          break;
                         case CONDITION_MATCHED: 
                            checkFlagged = true;
                            break;
                         default:
                            break;
                      }
                      // Flagged children count as not evaluated only when their rule type asked
                      // for the flag check.
                      if (checkFlagged && dataStore.getTrackingStatus(learnerId, id).flagged)
                         activityEvaluated = false;

                      // A child without success rollup is never evaluated for satisfaction and is
                      // left out of counting.
                      if (!organization.getNode(id).getSequencing().isSuccessRollupEnabled())
                      {
                         activityEvaluated = false;               
                         if (inputParams == null)
                            break;
                      }              
                           
                      // The single-term condition is delegated to SequencingRuleEvaluator. The
                      // rule operator picks ALL or ANY combination, and roleId and objectiveId are
                      // passed through.
                      conditionTerm = new ConditionTerm(RuleConditionType.SATISFIED, null, null, ConditionTermOperator.NO_OP);
                      ruleCondStatus = SequencingRuleEvaluator.evaluateRuleConditions(dataStore, Collections.singletonList(conditionTerm), (rollupRule.getOperator()== RollupOperator.ALL ? ConditionCombination.ALL : ConditionCombination.ANY), 
				             organization.getNode(id).getSequencing(), id, learnerId, organization, disabledLeafNodes, 
				             negRuleStatus, null, roleId, objectiveId, true);

                      if( inputParams == null )
                         break;
                  case COMPLETED:
                      checkFlagged = false;
                      childRulType = rollupCondition.getOperator() == ConditionOperator.NOT ? organization.getNode(id).
                             getSequencing().getCompletionChildRuleTypeWhenRequired() : organization.getNode(id).getSequencing().getCompletionChildRuleType();
                      switch (childRulType)
                      {
                         case LEAST_ONE_ATTEMPTED:
                       	  if (dataStore.getAttemptCount(learnerId, id, organization.getNode(id).isLeaf()) == 0)
                 	     {
                       	     activityEvaluated = false;                   
                             checkFlagged = inputParams != null;
                 	     } 
                          break;
                         case CONDITION_MATCHED: 
                            checkFlagged = true;
                            break;
                         default:
                            break;
                      }
                      if (checkFlagged && dataStore.getTrackingStatus(learnerId, id).flagged)
                         activityEvaluated = false;

                      if (!organization.getNode(id).getSequencing().
                         		    isCompletionRollupEnabled())
                      {
                         activityEvaluated = false;          
                         if (inputParams == null)
                            break;
                      }
                             
                      conditionTerm = new ConditionTerm(RuleConditionType.COMPLETED, null, null, ConditionTermOperator.NO_OP);
                      ruleCondStatus = SequencingRuleEvaluator.evaluateRuleConditions(dataStore, Collections.singletonList(conditionTerm), (rollupRule.getOperator()== RollupOperator.ALL ? ConditionCombination.ALL : ConditionCombination.ANY), 
            				    organization.getNode(id).getSequencing(), id, learnerId, organization, disabledLeafNodes, negRuleStatus, 
            				    null, roleId, objectiveId, true); 
                      if( inputParams == null )
                         break;
                  	case ATTEMPTED:
                  	  // Attempted holds when the tracker reports at least one attempt for the
                  	  // child.
                  	  ruleCondStatus = dataStore.getAttemptCount(learnerId, id,
                        	 organization.getNode(id).isLeaf()) > 0? true : false;
                      if( inputParams == null )
                  	     break;
                  	// Measure-known and progress-known conditions are delegated without the
                  	// rule-type, flag and rollup-enabled filters that the satisfied and completed
                  	// cases apply.
                  	case OBJECTIVE_MEASURE_KNOWN:
                         conditionTerm = new ConditionTerm(RuleConditionType.OBJECTIVE_MEASURE_KNOWN, null, null, ConditionTermOperator.NO_OP);
          			   ruleCondStatus = SequencingRuleEvaluator.evaluateRuleConditions(dataStore, Collections.singletonList(conditionTerm), (rollupRule.getOperator()== RollupOperator.ALL ? ConditionCombination.ALL : ConditionCombination.ANY), 
              			  organization.getNode(id).getSequencing(), id, learnerId, organization, disabledLeafNodes, negRuleStatus, 
              				null, roleId, objectiveId, true);                 	
                      if( inputParams == null )
            			   break;
            		case ACTIVITY_PROGRESS_KNOWN:
                       conditionTerm = new ConditionTerm(RuleConditionType.ACTIVITY_PROGRESS_KNOWN, null, null, ConditionTermOperator.NO_OP);
        			   ruleCondStatus = SequencingRuleEvaluator.evaluateRuleConditions(dataStore, Collections.singletonList(conditionTerm), (rollupRule.getOperator()== RollupOperator.ALL ? ConditionCombination.ALL : ConditionCombination.ANY), 
        				   organization.getNode(id).getSequencing(), id, learnerId, organization, disabledLeafNodes, negRuleStatus, 
        				   null, roleId, objectiveId, true);    	
                      if( inputParams == null )
        			   break;
            		// Unknown condition types never pass.
            		default:
            		   ruleCondStatus = false;
                 }
                     
                 // Once a child is excluded, its remaining conditions are not evaluated.
                 if (!activityEvaluated && inputParams ==null)
                     break;
                 // NOT is applied after the lookup, on top of any negation the NONE operator
                 // passed to the evaluator.
                 if (rollupCondition.getOperator() == ConditionOperator.NOT)
            	    ruleCondStatus = !ruleCondStatus;

                // If it is All and the condition fails, then set the ruleStatus
                // to false and break
                //
                if (!ruleCondStatus && rollupRule.getConditionJoin() == ConditionJoin.ALL)
                {
                   ruleStatus = false;
                   if( inputParams == null )
                 	  break;
                }

                // If it is Any and the condition passes, set the ruleStatus
                // to true and break
                //
                if (ruleCondStatus && rollupRule.getConditionJoin() == ConditionJoin.ANY)
                {
                   ruleStatus = true;
                   if( inputParams == null )
                 	break;
                }

              if( inputParams != null )
              	break;

      }

      // Excluded children reduce the denominator: for example, 4 children with one excluded leave
      // 3.
      if (!activityEvaluated)
    	  totalChildren--;

      // Only evaluated children whose joined conditions held are counted.
      if ((activityEvaluated || inputParams != null) && ruleStatus)
			count++;
 
      // For example, 2 counted out of 3 evaluated gives 0.667, which meets a 0.5 minimum. The
      // check runs after every child, so the threshold can be met before all children are seen.
      if (totalChildren > 0)
         percent = inputParams != null ? 0 : 1.0F * count / totalChildren;
      else
         percent = 0;
      
      // Count and percent rules return true as soon as they are met, even partway through the
      // children.
      if((rollupRule.getOperator() == RollupOperator.AT_LEAST_COUNT) &&
    		  (count >= rollupRule.getMinimumCount()))
      {	  
			return true;
      } else if((rollupRule.getOperator() == RollupOperator.AT_LEAST_PERCENT) &&
    		  ((new BigDecimal(percent)).compareTo(rollupRule.getMinimumPercent()) >= 0))
      {	  
			return true;
      }

      // The ALL, ANY and NONE decisions below run only for a child whose ruleStatus held, or for
      // any child under ALL.
      if (ruleStatus || rollupRule.getOperator() == RollupOperator.ALL)
      {
         if (!ruleStatus)
         {
            rollupConditionMatched = false;
            if( inputParams == null )
              	return rollupConditionMatched;
         }

    	 // ANY is decided by the first passing child.
    	 if (rollupRule.getOperator() == RollupOperator.ANY)
    	 {
    		 rollupConditionMatched = true;
             if( inputParams == null )
            		return rollupConditionMatched;
    	 }
         // NONE fails on the first passing child.
         if (rollupRule.getOperator() == RollupOperator.NONE)
    	 {
    		 rollupConditionMatched = false;
             if( inputParams == null )
            		return rollupConditionMatched;
    	 }
      }
     
      if( inputParams != null )
     	return rollupConditionMatched;
      }

   // Reached after every child has been seen without an early decision; this gives ANY false, and
   // ALL and NONE their starting true.
   return rollupConditionMatched;
 }
   

   /**
    * Rolls up completion, giving table entry 2 when every counted child is complete, entry 3 when
    * one is not, entry 4 when the node is disabled, has completion rollup off or is excluded by
    * its own rule type, or null when undetermined. With checkActivityCompleted set, completed and
    * incomplete rollup rules decide first. Leaves are answered by getLeafCompletionStatus.
    */
   public String getCompletionStatus(String nodeId, String learnerId, boolean checkRollAllDescendents, List<String> disabledLeafNodes,
            boolean checkActivityCompleted, String roleId, String objectiveId,  boolean checkMeasureStatus, boolean checkObjectiveStatus)
   {
	   PageContext[] inputParams = SequencingTracker.loadPageContexts();

	   Navigable node = nodeId == null ? organization : (Navigable) organization.getNode(nodeId);

      // Both a disabled node and one with completion rollup off report entry 4, which the parent
      // then skips.
      if (!node.getSequencing().isEnabled())
         return decodeString(27227, -9141);

      NodeSequencing sequencing = node.getSequencing();
			if (!sequencing.isCompletionRollupEnabled())
         return decodeString(27227, -9141);

			// Unlike getSatisfiedStatus, the rule-type filter is applied to the node itself here,
			// so each child filters itself when the recursion reaches it.
			ChildRuleType childRulType =(checkRollAllDescendents) ? sequencing.getCompletionChildRuleTypeWhenRequired() : sequencing.getCompletionChildRuleType();
			switch (childRulType)
			{
				case LEAST_ONE_ATTEMPTED:
					// A least-one-attempted node with zero attempts is excluded from its parent's
					// completion roll-up.
					if (dataStore.getAttemptCount(learnerId, node.getNodeId(), node.isLeaf()) == 0)
					{
						return decodeString(27227, -9141);
					}
					break;
				case CONDITION_MATCHED: 
					// A condition-matched node is excluded when the tracker marks it flagged.
					if (dataStore.getTrackingStatus(learnerId, node.getNodeId()).flagged)
					{
						return decodeString(27227, -9141);
					}
					break;
		        default:
					break;
         }    
	
			// The leaf check comes after the filters, so excluded leaves report entry 4 rather
			// than their tracking status.
			if (node.isLeaf())
			{
			     return getLeafCompletionStatus(learnerId, node, checkMeasureStatus, checkObjectiveStatus);
			}
		
			boolean rollupConditionMatched;
	
			// Only completed and incomplete outcomes are considered; satisfaction rules are left
			// to getSatisfiedStatus.
			if (checkActivityCompleted)
			{
				boolean returnFlag = false;
				Iterator<RollupRule> locRollupRulesItr = sequencing.getRollupRules().iterator();
				while(locRollupRulesItr.hasNext())
			  	{
					RollupRule rollupRule = locRollupRulesItr.next();
					if(rollupRule.getOutcome() == ConditionOutcome.COMPLETED || rollupRule.getOutcome() == ConditionOutcome.INCOMPLETE)
					{
						returnFlag = true;
						rollupConditionMatched = evaluateRollupCondition(rollupRule, sequencing, nodeId, learnerId, disabledLeafNodes, roleId, objectiveId);
						if (rollupConditionMatched)
							return rollupRule.getOutcome().toString();
					}

		        if( inputParams != null )
		        	break;
			  	}

				// If any completion rule existed but none matched, the result is undetermined
				// rather than falling back to the child roll-up.
				if( returnFlag )
					return null;
	       }
		
		   boolean completionStatus;
		   boolean activityCompleted = true;
		   boolean atleastOneChildActivity = false;
				
		   Iterator<String> itr = node.getChildNodes().getNodeIdList().iterator();
 		   while(itr.hasNext())
           {
               String id = itr.next();
			     // checkMeasureStatus is forced true for children, so leaf children apply the
			     // unknown-measure guard of getLeafCompletionStatus.
			     String status = getCompletionStatus(id, learnerId, checkRollAllDescendents, disabledLeafNodes, checkActivityCompleted, roleId, objectiveId, true, checkObjectiveStatus);
			     if (status == null)
			     {
            	 	return null;
			     }
			     // Children reporting entry 4 are left out, so a parent whose children are all
			     // excluded returns null.
			     if (status.equals(decodeString(27227, -9141)) && inputParams == null)
				    continue;
				 // A child string counts as complete only when it equals entry 2; anything else
				 // marks the parent incomplete.
				 completionStatus = status.equals(decodeString(27229, -10767));
				 if (!completionStatus)
				   activityCompleted = false;
				 atleastOneChildActivity = true;

			  if( inputParams != null )
				  break;
	        }
			// With no counted child the result is null rather than complete.
			if (atleastOneChildActivity)
			   return activityCompleted ? decodeString(27229, -10767) 
					                    : decodeString(27228, -22480);
		
		   return null;
   }

   /**
    * Derives a leaf's completion from its tracking status. A known completion status is returned
    * by name. A passed or completed lesson, or any attempt on a leaf whose completion does not
    * depend on attempts while checkObjectiveStatus is set, gives COMPLETED. Otherwise the result
    * is null.
    */
   private String getLeafCompletionStatus(String learnerId, Navigable node, boolean checkMeasureStatus, boolean checkObjectiveStatus)
   {
     TrackingStatus cs = dataStore.getTrackingStatus(learnerId, node.getNodeId());
	  Navigable parent = organization.getDirectParentNode(node.getNodeId());
	  // The unknown-measure guard applies only when the parent propagates completion and is not
	  // the organization root.
	  if (parent.getSequencing().isCompletionPropagated() && !cs.measureKnown && checkMeasureStatus && parent != organization)
	  {
	    return null;
	  }
	  // A recorded completion status takes precedence over the lesson status.
	  if (cs.completionStatus != CompletionStatus.UNKNOWN)
	     return cs.completionStatus.toString();
  	  else if (cs.successStatus == LessonStatus.PASSED
				|| cs.successStatus == LessonStatus.COMPLETED)
	  {
		 // A passed lesson also counts as completed, so success implies completion here.
		 return LessonStatus.COMPLETED.toString();
	  }
	  else if (checkObjectiveStatus && !node.getSequencing().isCompletionAttemptDependent() && cs.attemptCount > 0)
	     return LessonStatus.COMPLETED.toString();
	  else
		   return null;	  
   }

   // decodes an entry of the string table once and caches it
   private static String decodeString(int fcn, int mask) 
   {
      // The table index comes from XOR with 27231, kept to 16 bits. For example, 27231 gives 0,
      // 27230 gives 1 and 27227 gives 4.
      int index = (fcn ^ 27231) & 0xFFFF;

      if (decodedStrings[index] == null)
      { 
     	char[] keys = encodedStrings[index].toCharArray();
     	int key;
     	// The low byte of the entry's first character picks a per-entry base key from this 256-way
     	// mapping; the default branch covers 255.
     	switch(keys[0] & 0xFF)
        {
        	case 0: key = 200; break;
        	case 1: key = 230; break;      	 
        	case 2: key = 185; break;
        	case 3: key = 74;  break;
        	case 4: key = 83;  break;
        	case 5: key = 212; break;
        	case 6: key = 78;  break;
        	case 7: key = 183; break;
        	case 8: key = 176; break;
        	case 9: key = 208; break;
        	case 10: key = 84;  break;
        	case 11: key = 198; break;
        	case 12: key = 172; break;
        	case 13: key = 209; break;
        	case 14: key = 3;   break;
        	case 15: key = 153; break;
        	case 16: key = 164; break;
        	case 17: key = 128; break;
        	case 18: key = 147; break;
        	case 19: key = 86;  break;
        	case 20: key = 155; break;
        	case 21: key = 93;  break;
        	case 22: key = 124; break;
        	case 23: key = 75;  break;
        	case 24: key = 235; break;
        	case 25: key = 89;  break;
        	case 26: key = 59;  break;
        	case 27: key = 215; break;
        	case 28: key = 19;  break;
        	case 29: key = 12;  break;
        	case 30: key = 130; break;
        	case 31: key = 69;  break;
        	case 32: key = 7;   break;
        	case 33: key = 105; break;
        	case 34: key = 131; break;
        	case 35: key = 228; break;
        	case 36: key = 10;  break;
        	case 37: key = 102; break;
        	case 38: key = 67;  break;
        	case 39: key = 109; break;
        	case 40: key = 214; break;
        	case 41: key = 117; break;
        	case 42: key = 239; break;
        	case 43: key = 175; break;
        	case 44: key = 162; break;
        	case 45: key = 194; break;
        	case 46: key = 146; break;
        	case 47: key = 142; break;
        	case 48: key = 201; break;
        	case 49: key = 55;  break;
        	case 50: key = 56;  break;
        	case 51: key = 171; break;
        	case 52: key = 17;  break;
        	case 53: key = 49;  break;
        	case 54: key = 54;  break;
        	case 55: key = 218; break;
        	case 56: key = 242; break;
        	case 57: key = 68;  break;
        	case 58: key = 11;  break;
        	case 59: key = 188; break;
        	case 60: key = 106; break;
        	case 61: key = 169; break;
        	case 62: key = 233; break;
        	case 63: key = 103; break;
        	case 64: key = 15;  break;
        	case 65: key = 108; break;
        	case 66: key = 213; break;
        	case 67: key = 110; break;
        	case 68: key = 4;   break;
        	case 69: key = 97;  break;
        	case 70: key = 118; break;
        	case 71: key = 112; break;
        	case 72: key = 72;  break;
        	case 73: key = 92;  break;
        	case 74: key = 52;  break;
        	case 75: key = 149; break;
        	case 76: key = 0;   break;
        	case 77: key = 241; break;
        	case 78: key = 16;  break;
        	case 79: key = 221; break;
        	case 80: key = 51;  break;
        	case 81: key = 253; break;
        	case 82: key = 217; break;
        	case 83: key = 115; break;
        	case 84: key = 211; break;
        	case 85: key = 167; break;
        	case 86: key = 234; break;
        	case 87: key = 8;   break;
        	case 88: key = 85;  break;
        	case 89: key = 36;  break;
        	case 90: key = 133; break;
        	case 91: key = 100; break;
        	case 92: key = 227; break;
        	case 93: key = 173; break;
        	case 94: key = 57;  break;
        	case 95: key = 26;  break;
        	case 96: key = 44;  break;
        	case 97: key = 181; break;
        	case 98: key = 152; break;
        	case 99: key = 50;  break;
        	case 100: key = 111; break;
        	case 101: key = 207; break;
        	case 102: key = 138; break;
        	case 103: key = 248; break;
        	case 104: key = 245; break;
        	case 105: key = 120; break;
        	case 106: key = 163; break;
        	case 107: key = 37;  break;
        	case 108: key = 129; break;
        	case 109: key = 225; break;
        	case 110: key = 94;  break;
        	case 111: key = 177; break;
        	case 112: key = 223; break;
        	case 113: key = 123; break;
        	case 114: key = 244; break;
        	case 115: key = 246; break;
        	case 116: key = 229; break;
        	case 117: key = 60;  break;
        	case 118: key = 252; break;
        	case 119: key = 20;  break;
        	case 120: key = 9;  break;
        	case 121: key = 192;  break;
        	case 122: key = 101;  break;
        	case 123: key = 238;  break;
        	case 124: key = 6;  break;
        	case 125: key = 45;  break;
        	case 126: key = 232;  break;
        	case 127: key = 81;  break;
        	case 128: key = 231;  break;
        	case 129: key = 249;  break;
        	case 130: key = 251;  break;
        	case 131: key = 1;  break;
        	case 132: key = 154; break;
        	case 133: key = 27; break;
        	case 134: key = 184; break;
        	case 135: key = 73; break;
        	case 136: key = 99; break;
        	case 137: key = 139; break;
        	case 138: key = 46; break;
        	case 139: key = 140; break;
        	case 140: key = 206; break;
        	case 141: key = 62; break;
        	case 142: key = 30; break;
        	case 143: key = 247; break;
        	case 144: key = 116; break;
        	case 145: key = 137; break;
        	case 146: key = 210; break;
        	case 147: key = 33; break;
        	case 148: key = 132; break;
        	case 149: key = 151; break;
        	case 150: key = 226; break;
        	case 151: key = 191; break;
        	case 152: key = 250; break;
        	case 153: key = 160; break;
        	case 154: key = 159; break;
        	case 155: key = 88; break;
        	case 156: key = 64; break;
        	case 157: key = 76; break;
        	case 158: key = 121; break;
        	case 159: key = 71; break;
        	case 160: key = 87; break;
        	case 161: key = 187; break;
        	case 162: key = 66; break;
        	case 163: key = 237; break;
        	case 164: key = 25; break;
        	case 165: key = 179; break;
        	case 166: key = 65; break;
        	case 167: key = 193; break;
        	case 168: key = 35; break;
        	case 169: key = 202; break;
        	case 170: key = 104; break;
        	case 171: key = 18; break;
        	case 172: key = 90; break;
        	case 173: key = 197; break;
        	case 174: key = 79; break;
        	case 175: key = 144; break;
        	case 176: key = 91; break;
        	case 177: key = 204; break;
        	case 178: key = 180; break;
        	case 179: key = 243; break;
        	case 180: key = 161; break;
        	case 181: key = 24; break;
        	case 182: key = 48; break;
        	case 183: key = 216; break;
        	case 184: key = 174; break;
        	case 185: key = 22; break;
        	case 186: key = 222; break;
        	case 187: key = 114; break;
        	case 188: key = 53; break;
        	case 189: key = 136; break;
        	case 190: key = 32; break;
        	case 191: key = 31; break;
        	case 192: key = 34; break;
        	case 193: key = 2; break;
        	case 194: key = 224; break;
        	case 195: key = 156; break;
        	case 196: key = 23; break;
        	case 197: key = 21; break;
        	case 198: key = 254; break;
        	case 199: key = 157; break;
        	case 200: key = 134; break;
        	case 201: key = 80; break;
        	case 202: key = 143; break;
        	case 203: key = 95; break;
        	case 204: key = 141; break;
        	case 205: key = 166; break;
        	case 206: key = 41; break;
        	case 207: key = 135; break;
        	case 208: key = 186; break;
        	case 209: key = 168; break;
        	case 210: key = 42; break;
        	case 211: key = 125; break;
        	case 212: key = 98; break;
        	case 213: key = 38; break;
        	case 214: key = 40; break;
        	case 215: key = 196; break;
        	case 216: key = 158; break;
        	case 217: key = 29; break;
        	case 218: key = 199; break;
        	case 219: key = 70; break;
        	case 220: key = 178; break;
        	case 221: key = 165; break;
        	case 222: key = 119; break;
        	case 223: key = 189; break;
        	case 224: key = 240; break;
        	case 225: key = 63; break;
        	case 226: key = 14; break;
        	case 227: key = 113; break;
        	case 228: key = 150; break;
        	case 229: key = 145; break;
        	case 230: key = 205; break;
        	case 231: key = 126; break;
        	case 232: key = 39; break;
        	case 233: key = 127; break;
        	case 234: key = 58; break;
        	case 235: key = 122; break;
        	case 236: key = 43; break;
        	case 237: key = 77; break;
        	case 238: key = 61; break;
        	case 239: key = 148; break;
        	case 240: key = 195; break;
        	case 241: key = 13; break;
        	case 242: key = 96; break;
        	case 243: key = 255; break;
        	case 244: key = 170; break;
        	case 245: key = 182; break;
        	case 246: key = 220; break;
        	case 247: key = 190; break;
        	case 248: key = 5; break;
        	case 249: key = 47; break;
        	case 250: key = 219; break;
        	case 251: key = 82; break;
        	case 252: key = 203; break;
        	case 253: key = 28; break;
        	case 254: key = 107; break;
        	default:  key = 236; break;
      	}

    	// The mask's low byte minus the base key, wrapped into 0..255, seeds the key for even
    	// positions. For example, a low byte of 0x10 with base key 0x20 gives 0xF0.
    	int evenKey = (mask & 0xFF) - key;
    	if (evenKey < 0)
    		evenKey += 256;
    	// The mask's second byte, found by unsigned shift of its low 16 bits, seeds the key for
    	// odd positions in the same way.
    	int oddKey = ((mask & 0xFFFF) >>> 8) - key;
    	if (oddKey < 0)
    		oddKey += 256;
    
    	// Even and odd positions use separate running keys, so each character depends on the
    	// decoded characters before it of the same parity.
    	for (int i = 0; i < keys.length; i++)
    	{ 
    		char c = keys[i];
    		if ((i % 2) == 0)
    		{ 
    			keys[i] = (char)(c ^ evenKey);
    			// The key is rotated right by 3 bits within a byte, then mixed with the decoded
    			// character, and masked back to 0..255.
    			evenKey = ((evenKey >>> 3 | evenKey << 5) ^ keys[i]) & 0xFF;
       		} else
      		{  
        		keys[i] = (char)(c ^ oddKey);
        		oddKey = ((oddKey >>> 3 | oddKey << 5) ^ keys[i]) & 0xFF;
       		}
        }
    
      	// The result is cached, so each index is decoded once and later calls skip straight to the
      	// return.
      	decodedStrings[index] = new String(keys).intern();
   }
   // Repeated calls for the same index return the same interned instance, so the string
   // comparisons above see equal values.
   return decodedStrings[index];
}
}
