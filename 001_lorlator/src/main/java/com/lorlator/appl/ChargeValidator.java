/*
 * Checks course, session and module charge settings against each other, collects the problems it
 * finds and throws one ChargeException carrying a set of ValidationError entries. The pricing
 * checks flag online-payment settings that have a zero payment price but a positive registration
 * price, then scan the course's sessions for ones charged per registration that are not exempt.
 * The duplicate check gathers linked charge lines for each module, merges in the module's own
 * lines, and reports the first pair that shares a course id under different module ids. All
 * lookups use the connection given at construction, and courses are loaded through the context's
 * course cache when a context is present. Error message texts come from a four-entry encoded table
 * that the static initializer unpacks and decrypt decodes on first use, then caches.
 */
package com.lorlator.appl;

import com.google.common.collect.ListMultimap;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.charge.ChargeType;
import com.lorlator.appl.enrollment.ChargeLine;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.enrollment.ChargeLookup;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.catalog.CatalogLookup;
import com.lorlator.dao.appl.course.CourseDao;
import com.lorlator.dao.competency.JobProfileDao;
import com.lorlator.tx.system.ValidationError;
import com.lorlator.util.Validate;
import com.lorlator.util.log.AppLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds a connection and an optional context for a run of checks. Each method that can throw
 * builds its own error set, so errors never carry over between calls, while lookupCache does carry
 * over.
 */
public class ChargeValidator {

  private final ContextManager context;
  private final Connection conn;
  /**
   * The same map is handed to every ChargeLookup.hasRecord call in validateCourseCharges, so
   * whatever it holds lives as long as this validator and is shared by every session checked with
   * it.
   */
  private Map<String, Set<String>> lookupCache;
  /**
   * Encoded message texts filled by the static initializer, indexed by the slot that decrypt
   * derives from its key argument.
   */
  private static final String[] encodedStrings;
  /**
   * Decoded texts, one slot per entry of encodedStrings; a slot stays null until decrypt first
   * decodes it, and after that the same interned string is returned.
   */
  private static final String[] decodedCache;

  /**
   * The context may be null, and validateByCode and requiresPayment then load courses straight
   * from the connection instead of the context's course cache. The connection is never closed
   * anywhere in this class.
   */
  public ChargeValidator(ContextManager ctx, Connection conn) {
    this.lookupCache = new HashMap<String, Set<String>>();
    this.context = ctx;
    this.conn = conn;
  }

  /**
   * Raises errors only for a term set to online payment whose payment price amount is exactly 0.0
   * while its registration price is above zero. For example, payment 0.0 with registration 25.0
   * triggers the session scan, while payment 5.0 with registration 25.0 does not.
   */
  public void validateCharges(CourseTerm term) throws ChargeException {
    Set<ValidationError> errors = new HashSet<ValidationError>();
    // The charge type is resolved with a null context argument, while both price lookups get the
    // held context; because of the short-circuit &&, prices are only resolved when the type is
    // ONLINE_PAYMENT.
    if (ChargeType.ONLINE_PAYMENT == term.resolveChargeType(null, this.conn)
        && term.resolvePaymentPrice(context, this.conn).getPrice().amount == 0.0
        && term.resolveRegistrationPrice(this.context, this.conn).getPrice().amount > 0.0) {
      addChargeErrors(term.getCourseId(), errors);
    }
    // A term that produced no errors returns normally; otherwise callers get every collected error
    // in one exception.
    if (!errors.isEmpty()) throw new ChargeException(errors);
  }

  /**
   * Adds one error for each session of course chargeC that resolves to CHARGED_PER_REGISTRATION
   * and is not charge-exempt, using table slot 0 with the course id and the session name as
   * arguments. Sessions come from a fresh ChargeIndex keyed by the course id.
   */
  private void addChargeErrors(String chargeC, Set<ValidationError> errors) {
    ChargeIndex chargeIndex = new ChargeIndex(this.conn);
    ListMultimap<String, CourseSession> sessionMap = chargeIndex.findSessionsByCourse(chargeC);
    if (sessionMap.values() == null) return;

    for (CourseSession session : sessionMap.values()) {
      session.loadCharges(this.conn);
      // The exemption flag is only consulted for sessions charged per registration, and an exempt
      // session adds no error.
      if (ChargeType.CHARGED_PER_REGISTRATION == session.resolveChargeType(this.context, this.conn)
          && !session.isChargeExempt())
        errors.add(new ValidationError(decrypt(15928, 29283), chargeC, session.getSessionName()));
    }
  }

  /**
   * Walks modules only when the offering's item type is the same object as NavItem.homeItem
   * (compared with ==); every other offering is ignored. Each module receives this validator
   * through accept, so which checks run per module is decided by the module's accept code.
   */
  public void visitItems(CourseOffering courseOffering) throws ChargeException {

    if (courseOffering.getItemType() == NavItem.homeItem) {
      Collection<CourseModule> modules = courseOffering.getModules().values();
      for (CourseModule catalog : modules) {
        catalog.accept(this);
      }
    }
  }

  /**
   * Checks each live session charge line that has a module id. Home-item lines only get the lookup
   * check; other lines, in a session charged per registration and not exempt, raise an error when
   * requiresPayment returns false for the line's course and module. A null charge list returns at
   * once without throwing.
   */
  public void validateCourseCharges(CourseSession session) throws ChargeException {
    Set<ValidationError> errors = new HashSet<ValidationError>();
    if (session.getCharges() == null) return;
    for (ChargeLine charge : session.getCharges()) {
      // Removed lines and lines without a module id are skipped before any lookup, so they never
      // add errors.
      if (charge.isRemoved()) continue;
      if (charge.getModuleId() == null) continue;
      // home item charges need a matching record in the charge lookup
      if (charge.getItemType().equals(NavItem.homeItem)) {
        // A new ChargeLookup is built for each home-item line, but all of them share lookupCache;
        // a missing record adds a table slot 1 error with the charge name and session title.
        ChargeLookup lookup = new ChargeLookup(this.conn);
        if (!lookup.hasRecord(session.getOwnerId(), charge.getCourseId(), this.lookupCache)) {
          errors.add(
              new ValidationError(decrypt(15929, 3700), charge.getName(), session.getSessionTitle()));
        }
      }
      // Home-item lines stop here whatever the lookup found, so the per-registration check below
      // only applies to other item types.
      if (charge.getItemType().equals(NavItem.homeItem)) continue;
      if (session.getChargeType() == ChargeType.CHARGED_PER_REGISTRATION) {
        if (session.isChargeExempt()) continue;
        // Example: in a non-exempt session charged per registration, a line whose module resolves
        // to online payment with payment 0.0 and registration 30.0 makes requiresPayment return
        // false, giving a slot 0 error naming the line and the session.
        if (requiresPayment(charge.getCourseId(), charge.getModuleId()) == false)
          errors.add(
              new ValidationError(decrypt(15928, 29283), charge.getName(), session.getSessionName()));
      }
    }

    if (!errors.isEmpty()) throw new ChargeException(errors);
  }

  /**
   * Applies the zero-payment, positive-registration rule of validateCharges to each live module of
   * a non-home offering. A module set to USE_MODULE_SETTING takes the offering's charge type and
   * resolved prices; any other module uses its own type and stored prices. Each matching module
   * calls addChargeErrors for the offering's course id, so the session scan can run once per
   * matching module.
   */
  public void validateModuleCharges(CourseOffering courseOffering) throws ChargeException {
    Set<ValidationError> errors = new HashSet<ValidationError>();
    // Home-item offerings return here, the opposite of visitItems, which only acts on them; a null
    // module map also returns without error.
    if (courseOffering.getModules() == null || courseOffering.getItemType() == NavItem.homeItem) return;
    for (CourseModule catalog : courseOffering.getModules().values()) {
      if (catalog.isRemoved()) continue;
      ChargeType chargeType = null;
      PriceSetting moneyOnlinePayment = null;
      PriceSetting moneyOnlineRegPayment = null;
      // Example: a USE_MODULE_SETTING module under an offering set to online payment with payment
      // 0.0 and registration 10.0 is flagged whatever the module's own stored prices are.
      if (ChargeType.USE_MODULE_SETTING == catalog.getChargeType()) {
        chargeType = courseOffering.getChargeType();
        moneyOnlinePayment = courseOffering.resolvePaymentPrice(context, conn);
        moneyOnlineRegPayment = courseOffering.resolveRegistrationPrice(context, conn);
      } else {
        chargeType = catalog.getChargeType();
        moneyOnlinePayment = catalog.getPaymentPrice();
        moneyOnlineRegPayment = catalog.getRegistrationPrice();
      }
      // Prices are only read when the chosen type is ONLINE_PAYMENT, so for other types the price
      // settings are never dereferenced.
      if (ChargeType.ONLINE_PAYMENT == chargeType) {
        if (moneyOnlinePayment.getPrice().amount == 0.0 && moneyOnlineRegPayment.getPrice().amount > 0.0) {
          addChargeErrors(courseOffering.getCourseId(), errors);
        }
      }
    }
    if (!errors.isEmpty()) throw new ChargeException(errors);
  }

  /**
   * Loads the offering by code, through the context's course cache when a context exists and
   * otherwise directly from the connection, then runs checkItemCharges with the same flag.
   */
  public void validateByCode(String regCode, boolean onlyUnAggregated) throws ChargeException {
    if (this.context != null) {
      CourseOffering regItem = this.context.getCourseCache().getCourse(conn, regCode);
      checkItemCharges(regItem, onlyUnAggregated);
    } else {
      CourseOffering registration = CourseOffering.load(conn, regCode);
      checkItemCharges(registration, onlyUnAggregated);
    }
  }

  /**
   * For each live module that is examined, fetches the module's charge lines and, for each live
   * line, builds a pool of linked charges plus the module's own lines and their linked charges.
   * The first pair in that pool with the same course id but different module ids becomes one table
   * slot 2 error; a line with no such pair adds nothing.
   */
  public void checkItemCharges(CourseOffering courseOffering, boolean onlyUnAggregated)
      throws ChargeException {
    Set<ValidationError> errors = new HashSet<ValidationError>();
    // A null module map means no checks, and the method returns without throwing.
    Map<String, CourseModule> modules = courseOffering.getModules();
    if (modules != null) {
      for (CourseModule catalog : modules.values()) {
        if (catalog.isRemoved()) continue;
        // With onlyUnAggregated false, only modules reporting isModified are examined; true
        // examines every live module.
        if (onlyUnAggregated || catalog.isModified()) {
          List<ChargeLine> chargeLines =
              CourseDao.findCharges(this.conn, courseOffering.getCourseId(), catalog.getModuleId(), true);
          for (ChargeLine charge : chargeLines) {
            if (charge.isRemoved()) continue;
            // The pool starts from the charges linked to this line's course and module, and the
            // list returned by the DAO is then changed in place by collectUnique and addAll.
            List<ChargeLine> moduleCharges =
                CourseDao.findLinkedCharges(this.conn, charge.getCourseId(), charge.getModuleId());
            List<ChargeLine> sessionCharges = new ArrayList<ChargeLine>();
            // Without module-level charge lines, the pool is just the linked charges.
            if (catalog.getCharges() != null) {
              // collectUnique runs before the loop below rewrites owner and module ids, so on this
              // iteration its matching sees each module line's module id as it stood before the
              // loop.
              collectUnique(catalog.getCharges(), moduleCharges);
              for (ChargeLine sessionCharge : catalog.getCharges()) {
                if (!sessionCharge.isRemoved()) {
                  // These setters change the module's own charge objects, some of which
                  // collectUnique may just have put in the pool, and the change persists, so later
                  // iterations over chargeLines see the module's owner and module ids on them.
                  sessionCharge.setOwnerId(catalog.getOwnerId());
                  sessionCharge.setModuleId(catalog.getModuleId());
                  // Linked charges for each rewritten line are gathered in sessionCharges and
                  // added to the pool in one step after the loop.
                  List<ChargeLine> lines =
                      CourseDao.findLinkedCharges(this.conn, sessionCharge.getCourseId(), sessionCharge.getModuleId());
                  sessionCharges.addAll(lines);
                }
              }
              moduleCharges.addAll(sessionCharges);
            }
            // Only the first conflicting pair is reported for each charge line, even if the pool
            // holds several.
            List<ChargeLine> duplicate = findConflictPair(moduleCharges);
            if (duplicate != null) {
              // Both lines are loaded from the connection before any of their name accessors are
              // called.
              duplicate.get(0).load(conn);
              duplicate.get(1).load(conn);
              CatalogLookup catalogLkp = new CatalogLookup(this.conn);
              // For each side, a line that hasOwnName uses its module id as the display string;
              // otherwise the module id is passed to CatalogLookup.getName.
              String[] cstr =
                  new String[] {
                    duplicate.get(0).hasOwnName()
                        ? duplicate.get(0).getModuleId()
                        : catalogLkp.getName((duplicate.get(0)).getModuleId()),
                    duplicate.get(1).hasOwnName()
                        ? duplicate.get(1).getModuleId()
                        : catalogLkp.getName((duplicate.get(1)).getModuleId())
                  };
              // The message arguments are the course name and formatted name of the first line,
              // then the same two for the second line.
              errors.add(
                  new ValidationError(
                      decrypt(15930, -3206),
                      duplicate.get(0).getCourseName(),
                      duplicate.get(0).formatName(cstr[0]),
                      duplicate.get(1).getCourseName(),
                      duplicate.get(1).formatName(cstr[1])));
            }
          }
        }
      }
    }
    if (!errors.isEmpty()) throw new ChargeException(errors);
  }

  /**
   * Adds each live line from chargeList to the pool unless mergeDuplicate consumed it or an equal
   * line is already present; contains relies on ChargeLine.equals, so what counts as present
   * depends on that method.
   */
  private void collectUnique(List<ChargeLine> chargeList, List<ChargeLine> moduleCharges) {
    Iterator<ChargeLine> it = chargeList.iterator();
    while (it.hasNext()) {
      ChargeLine sessionCharge = it.next();
      if (sessionCharge.isRemoved()) continue;
      // Order matters: a line matched under a different module id is merged first and never added,
      // even if an equal line is also in the pool.
      if (mergeDuplicate(sessionCharge, moduleCharges)) continue;
      if (moduleCharges.contains(sessionCharge)) continue;
      moduleCharges.add(sessionCharge);
    }
  }

  /**
   * Looks for the first pool line that matches sessionCharge under a different module id. On a hit
   * it strips pool lines linked to that line's course and module, points the line's linked module
   * id at sessionCharge's module, and returns true; a match with the same module id is passed
   * over, and no hit returns false.
   */
  private boolean mergeDuplicate(ChargeLine sessionCharge, List<ChargeLine> moduleCharges) {
    Iterator<ChargeLine> it = moduleCharges.iterator();
    while (it.hasNext()) {
      ChargeLine charge = it.next();
      if (charge.matches(sessionCharge)) {
        if (charge.getModuleId().equals(sessionCharge.getModuleId())) continue;
        // removeMatching changes the list under the iterator; returning right after, with no
        // further it.next() call, keeps list types whose iterators check for concurrent changes
        // from throwing.
        removeMatching(charge, moduleCharges);
        // The linked module id is set after the removal, so removeMatching judges this line by its
        // old linked ids.
        charge.setLinkedModuleId(sessionCharge.getModuleId());
        return true;
      }
    }
    return false;
  }

  /**
   * Removes every pool entry whose linked course id and linked module id equal the given line's
   * course id and module id. remove(Object) drops the first element equal to charge, which is the
   * one at i when no earlier entry is equal, and walking down from the last index means that
   * removal only shifts entries already visited.
   */
  private void removeMatching(ChargeLine sessionCharge, List<ChargeLine> moduleCharges) {
    for (int i = moduleCharges.size() - 1; i >= 0; i--) {
      ChargeLine charge = moduleCharges.get(i);
      if (charge.getLinkedCourseId().equals(sessionCharge.getCourseId())
          && charge.getLinkedModuleId().equals(sessionCharge.getModuleId()))
        moduleCharges.remove(charge);
    }
  }

  /**
   * Scans pairs (i, j) with j starting at i and returns the first two lines with the same course
   * id and different module ids, in pool order; pairing a line with itself never matches because
   * its module id equals itself. Example: for [A(c1,m1), B(c2,m1), C(c1,m2)], i=0 reaches j=2 and
   * returns [A, C]. Returns null when no pair exists, including for an empty pool.
   */
  private List<ChargeLine> findConflictPair(List<ChargeLine> moduleCharges) {
    List<ChargeLine> entries = new ArrayList<ChargeLine>();
    for (int i = 0; i < moduleCharges.size(); i++) {
      ChargeLine charge = moduleCharges.get(i);
      for (int j = i; j < moduleCharges.size(); j++) {
        ChargeLine charge2 = moduleCharges.get(j);
        if (charge.getCourseId().equals(charge2.getCourseId())
            && !charge.getModuleId().equals(charge2.getModuleId())) {
          entries.add(charge);
          entries.add(charge2);
          return entries;
        }
      }
    }
    return null;
  }

  /**
   * Returns false only when the module resolves to online payment with a registration price above
   * zero and a payment price of zero. Every other outcome returns true, including a
   * NullPointerException inside the try. Example: registration 20 with payment 0 gives false, and
   * registration 20 with payment 5 gives true.
   */
  private boolean requiresPayment(String moduleCode, String chargeC) {
    CourseRegistration regItem = null;
    if (this.context != null) {
      // The cast throws ClassCastException if the loaded course is not a CourseRegistration; the
      // course is read through the course cache when a context exists.
      regItem = (CourseRegistration) this.context.getCourseCache().getCourse(this.conn, moduleCode);
    } else regItem = (CourseRegistration) CourseOffering.load(this.conn, moduleCode);
    // getModule runs outside the try, so a null regItem fails here rather than being caught, while
    // a null module is only dereferenced inside the try.
    CourseModule catalog = regItem.getModule(chargeC);
    try {
      if (catalog.resolveChargeType(this.context, this.conn) == ChargeType.ONLINE_PAYMENT)
        if (catalog.resolveRegistrationPrice(this.context, this.conn).getPrice().amount > 0
            && catalog.resolvePaymentPrice(this.context, this.conn).getPrice().amount == 0) return false;
        else return true;
      else return true;
    } catch (NullPointerException e) {
      // The debug line joins the table slot 3 text with moduleCode and chargeC, and the method
      // then treats the module as needing payment.
      AppLogger.getLogger().debug(decrypt(15931, 27108) + moduleCode + "" + chargeC + "");
      return true;
    }
  }

  /**
   * Returns true when chargeC has a non-blank job profile, or when chargeC differs from courseC
   * and has a workflow; the workflow lookup is skipped when the two codes are equal. courseC must
   * be non-null because equals is called on it.
   */
  public static final boolean isPaymentExempt(Connection conn, String courseC, String chargeC) {
    if (!Validate.isBlank(JobProfileDao.findProfile(conn, chargeC))) return true;
    if (!courseC.equals(chargeC) && WorkflowDao.hasWorkflow(conn, chargeC)) return true;
    return false;
  }

  /**
   * Returns the message text in one table slot, decoding it on first use. The slot is key XOR
   * 0x3E38 cut to 16 bits, so the keys 15928 to 15931 used in this class pick slots 0 to 3, and
   * init supplies the two starting key bytes.
   */
  private static String decrypt(int key, int init) {
    key = (key ^ 0x3E38) & 0xFFFF;
    // Decoding happens once per slot, and later calls with the same key return the cached string
    // whatever init they pass.
    if (ChargeValidator.decodedCache[key] == null) {
      final char[] charArray = ChargeValidator.encodedStrings[key].toCharArray();
      // The low byte of the first encoded char selects the seed through the substitution below,
      // and that char is itself decoded at position 0 as well.
      int i = charArray[0] & 0xFF;
      // Each byte from 0 to 254 maps to its own seed value and 255 goes to the default branch;
      // because i was masked to 0xFF, no other value reaches default.
      switch (i) {
        case 0: {
          i = 99;
          break;
        }
        case 1: {
          i = 126;
          break;
        }
        case 2: {
          i = 81;
          break;
        }
        case 3: {
          i = 123;
          break;
        }
        case 4: {
          i = 237;
          break;
        }
        case 5: {
          i = 103;
          break;
        }
        case 6: {
          i = 116;
          break;
        }
        case 7: {
          i = 255;
          break;
        }
        case 8: {
          i = 21;
          break;
        }
        case 9: {
          i = 192;
          break;
        }
        case 10: {
          i = 14;
          break;
        }
        case 11: {
          i = 34;
          break;
        }
        case 12: {
          i = 159;
          break;
        }
        case 13: {
          i = 18;
          break;
        }
        case 14: {
          i = 49;
          break;
        }
        case 15: {
          i = 139;
          break;
        }
        case 16: {
          i = 178;
          break;
        }
        case 17: {
          i = 231;
          break;
        }
        case 18: {
          i = 106;
          break;
        }
        case 19: {
          i = 125;
          break;
        }
        case 20: {
          i = 120;
          break;
        }
        case 21: {
          i = 70;
          break;
        }
        case 22: {
          i = 208;
          break;
        }
        case 23: {
          i = 146;
          break;
        }
        case 24: {
          i = 251;
          break;
        }
        case 25: {
          i = 194;
          break;
        }
        case 26: {
          i = 23;
          break;
        }
        case 27: {
          i = 250;
          break;
        }
        case 28: {
          i = 20;
          break;
        }
        case 29: {
          i = 39;
          break;
        }
        case 30: {
          i = 254;
          break;
        }
        case 31: {
          i = 72;
          break;
        }
        case 32: {
          i = 210;
          break;
        }
        case 33: {
          i = 80;
          break;
        }
        case 34: {
          i = 19;
          break;
        }
        case 35: {
          i = 191;
          break;
        }
        case 36: {
          i = 160;
          break;
        }
        case 37: {
          i = 249;
          break;
        }
        case 38: {
          i = 98;
          break;
        }
        case 39: {
          i = 162;
          break;
        }
        case 40: {
          i = 221;
          break;
        }
        case 41: {
          i = 10;
          break;
        }
        case 42: {
          i = 200;
          break;
        }
        case 43: {
          i = 227;
          break;
        }
        case 44: {
          i = 173;
          break;
        }
        case 45: {
          i = 205;
          break;
        }
        case 46: {
          i = 3;
          break;
        }
        case 47: {
          i = 197;
          break;
        }
        case 48: {
          i = 35;
          break;
        }
        case 49: {
          i = 219;
          break;
        }
        case 50: {
          i = 65;
          break;
        }
        case 51: {
          i = 189;
          break;
        }
        case 52: {
          i = 211;
          break;
        }
        case 53: {
          i = 168;
          break;
        }
        case 54: {
          i = 6;
          break;
        }
        case 55: {
          i = 136;
          break;
        }
        case 56: {
          i = 11;
          break;
        }
        case 57: {
          i = 155;
          break;
        }
        case 58: {
          i = 190;
          break;
        }
        case 59: {
          i = 112;
          break;
        }
        case 60: {
          i = 207;
          break;
        }
        case 61: {
          i = 196;
          break;
        }
        case 62: {
          i = 82;
          break;
        }
        case 63: {
          i = 122;
          break;
        }
        case 64: {
          i = 253;
          break;
        }
        case 65: {
          i = 214;
          break;
        }
        case 66: {
          i = 215;
          break;
        }
        case 67: {
          i = 109;
          break;
        }
        case 68: {
          i = 142;
          break;
        }
        case 69: {
          i = 121;
          break;
        }
        case 70: {
          i = 246;
          break;
        }
        case 71: {
          i = 26;
          break;
        }
        case 72: {
          i = 71;
          break;
        }
        case 73: {
          i = 152;
          break;
        }
        case 74: {
          i = 149;
          break;
        }
        case 75: {
          i = 41;
          break;
        }
        case 76: {
          i = 74;
          break;
        }
        case 77: {
          i = 164;
          break;
        }
        case 78: {
          i = 206;
          break;
        }
        case 79: {
          i = 36;
          break;
        }
        case 80: {
          i = 37;
          break;
        }
        case 81: {
          i = 245;
          break;
        }
        case 82: {
          i = 60;
          break;
        }
        case 83: {
          i = 230;
          break;
        }
        case 84: {
          i = 132;
          break;
        }
        case 85: {
          i = 166;
          break;
        }
        case 86: {
          i = 145;
          break;
        }
        case 87: {
          i = 75;
          break;
        }
        case 88: {
          i = 153;
          break;
        }
        case 89: {
          i = 151;
          break;
        }
        case 90: {
          i = 217;
          break;
        }
        case 91: {
          i = 31;
          break;
        }
        case 92: {
          i = 140;
          break;
        }
        case 93: {
          i = 101;
          break;
        }
        case 94: {
          i = 183;
          break;
        }
        case 95: {
          i = 182;
          break;
        }
        case 96: {
          i = 130;
          break;
        }
        case 97: {
          i = 85;
          break;
        }
        case 98: {
          i = 17;
          break;
        }
        case 99: {
          i = 176;
          break;
        }
        case 100: {
          i = 216;
          break;
        }
        case 101: {
          i = 242;
          break;
        }
        case 102: {
          i = 172;
          break;
        }
        case 103: {
          i = 185;
          break;
        }
        case 104: {
          i = 234;
          break;
        }
        case 105: {
          i = 143;
          break;
        }
        case 106: {
          i = 228;
          break;
        }
        case 107: {
          i = 108;
          break;
        }
        case 108: {
          i = 96;
          break;
        }
        case 109: {
          i = 244;
          break;
        }
        case 110: {
          i = 104;
          break;
        }
        case 111: {
          i = 105;
          break;
        }
        case 112: {
          i = 58;
          break;
        }
        case 113: {
          i = 68;
          break;
        }
        case 114: {
          i = 86;
          break;
        }
        case 115: {
          i = 201;
          break;
        }
        case 116: {
          i = 135;
          break;
        }
        case 117: {
          i = 32;
          break;
        }
        case 118: {
          i = 167;
          break;
        }
        case 119: {
          i = 46;
          break;
        }
        case 120: {
          i = 24;
          break;
        }
        case 121: {
          i = 45;
          break;
        }
        case 122: {
          i = 203;
          break;
        }
        case 123: {
          i = 38;
          break;
        }
        case 124: {
          i = 236;
          break;
        }
        case 125: {
          i = 232;
          break;
        }
        case 126: {
          i = 188;
          break;
        }
        case 127: {
          i = 44;
          break;
        }
        case 128: {
          i = 223;
          break;
        }
        case 129: {
          i = 52;
          break;
        }
        case 130: {
          i = 169;
          break;
        }
        case 131: {
          i = 170;
          break;
        }
        case 132: {
          i = 193;
          break;
        }
        case 133: {
          i = 129;
          break;
        }
        case 134: {
          i = 89;
          break;
        }
        case 135: {
          i = 30;
          break;
        }
        case 136: {
          i = 63;
          break;
        }
        case 137: {
          i = 9;
          break;
        }
        case 138: {
          i = 174;
          break;
        }
        case 139: {
          i = 154;
          break;
        }
        case 140: {
          i = 195;
          break;
        }
        case 141: {
          i = 93;
          break;
        }
        case 142: {
          i = 220;
          break;
        }
        case 143: {
          i = 27;
          break;
        }
        case 144: {
          i = 42;
          break;
        }
        case 145: {
          i = 113;
          break;
        }
        case 146: {
          i = 0;
          break;
        }
        case 147: {
          i = 83;
          break;
        }
        case 148: {
          i = 66;
          break;
        }
        case 149: {
          i = 64;
          break;
        }
        case 150: {
          i = 115;
          break;
        }
        case 151: {
          i = 100;
          break;
        }
        case 152: {
          i = 110;
          break;
        }
        case 153: {
          i = 97;
          break;
        }
        case 154: {
          i = 59;
          break;
        }
        case 155: {
          i = 77;
          break;
        }
        case 156: {
          i = 117;
          break;
        }
        case 157: {
          i = 209;
          break;
        }
        case 158: {
          i = 199;
          break;
        }
        case 159: {
          i = 137;
          break;
        }
        case 160: {
          i = 158;
          break;
        }
        case 161: {
          i = 175;
          break;
        }
        case 162: {
          i = 241;
          break;
        }
        case 163: {
          i = 107;
          break;
        }
        case 164: {
          i = 157;
          break;
        }
        case 165: {
          i = 118;
          break;
        }
        case 166: {
          i = 102;
          break;
        }
        case 167: {
          i = 88;
          break;
        }
        case 168: {
          i = 240;
          break;
        }
        case 169: {
          i = 204;
          break;
        }
        case 170: {
          i = 16;
          break;
        }
        case 171: {
          i = 91;
          break;
        }
        case 172: {
          i = 78;
          break;
        }
        case 173: {
          i = 4;
          break;
        }
        case 174: {
          i = 119;
          break;
        }
        case 175: {
          i = 148;
          break;
        }
        case 176: {
          i = 90;
          break;
        }
        case 177: {
          i = 177;
          break;
        }
        case 178: {
          i = 141;
          break;
        }
        case 179: {
          i = 67;
          break;
        }
        case 180: {
          i = 2;
          break;
        }
        case 181: {
          i = 233;
          break;
        }
        case 182: {
          i = 128;
          break;
        }
        case 183: {
          i = 50;
          break;
        }
        case 184: {
          i = 48;
          break;
        }
        case 185: {
          i = 13;
          break;
        }
        case 186: {
          i = 47;
          break;
        }
        case 187: {
          i = 229;
          break;
        }
        case 188: {
          i = 163;
          break;
        }
        case 189: {
          i = 133;
          break;
        }
        case 190: {
          i = 161;
          break;
        }
        case 191: {
          i = 53;
          break;
        }
        case 192: {
          i = 127;
          break;
        }
        case 193: {
          i = 73;
          break;
        }
        case 194: {
          i = 131;
          break;
        }
        case 195: {
          i = 144;
          break;
        }
        case 196: {
          i = 29;
          break;
        }
        case 197: {
          i = 186;
          break;
        }
        case 198: {
          i = 171;
          break;
        }
        case 199: {
          i = 184;
          break;
        }
        case 200: {
          i = 243;
          break;
        }
        case 201: {
          i = 138;
          break;
        }
        case 202: {
          i = 238;
          break;
        }
        case 203: {
          i = 84;
          break;
        }
        case 204: {
          i = 33;
          break;
        }
        case 205: {
          i = 56;
          break;
        }
        case 206: {
          i = 79;
          break;
        }
        case 207: {
          i = 51;
          break;
        }
        case 208: {
          i = 54;
          break;
        }
        case 209: {
          i = 235;
          break;
        }
        case 210: {
          i = 226;
          break;
        }
        case 211: {
          i = 28;
          break;
        }
        case 212: {
          i = 225;
          break;
        }
        case 213: {
          i = 8;
          break;
        }
        case 214: {
          i = 224;
          break;
        }
        case 215: {
          i = 114;
          break;
        }
        case 216: {
          i = 252;
          break;
        }
        case 217: {
          i = 180;
          break;
        }
        case 218: {
          i = 95;
          break;
        }
        case 219: {
          i = 61;
          break;
        }
        case 220: {
          i = 69;
          break;
        }
        case 221: {
          i = 222;
          break;
        }
        case 222: {
          i = 181;
          break;
        }
        case 223: {
          i = 212;
          break;
        }
        case 224: {
          i = 187;
          break;
        }
        case 225: {
          i = 55;
          break;
        }
        case 226: {
          i = 198;
          break;
        }
        case 227: {
          i = 7;
          break;
        }
        case 228: {
          i = 87;
          break;
        }
        case 229: {
          i = 150;
          break;
        }
        case 230: {
          i = 239;
          break;
        }
        case 231: {
          i = 40;
          break;
        }
        case 232: {
          i = 76;
          break;
        }
        case 233: {
          i = 202;
          break;
        }
        case 234: {
          i = 213;
          break;
        }
        case 235: {
          i = 5;
          break;
        }
        case 236: {
          i = 179;
          break;
        }
        case 237: {
          i = 134;
          break;
        }
        case 238: {
          i = 43;
          break;
        }
        case 239: {
          i = 1;
          break;
        }
        case 240: {
          i = 57;
          break;
        }
        case 241: {
          i = 15;
          break;
        }
        case 242: {
          i = 111;
          break;
        }
        case 243: {
          i = 92;
          break;
        }
        case 244: {
          i = 124;
          break;
        }
        case 245: {
          i = 248;
          break;
        }
        case 246: {
          i = 25;
          break;
        }
        case 247: {
          i = 218;
          break;
        }
        case 248: {
          i = 12;
          break;
        }
        case 249: {
          i = 94;
          break;
        }
        case 250: {
          i = 147;
          break;
        }
        case 251: {
          i = 156;
          break;
        }
        case 252: {
          i = 247;
          break;
        }
        case 253: {
          i = 22;
          break;
        }
        case 254: {
          i = 62;
          break;
        }
        default: {
          i = 165;
          break;
        }
      }
      final int seed = i;
      // The starting keys are init's low byte and its next byte, each minus the seed and wrapped
      // into 0 to 255. Example: init 0x1234 with seed 0x40 gives i = 0x34 - 0x40 = -12, wrapped to
      // 244, and j = 0x12 - 0x40 = -46, wrapped to 210. A negative init still works because both
      // reads mask it first.
      i = (init & 0xFF) - seed;
      if (i < 0) {
        i += 256;
      }
      int j = ((init & 0xFFFF) >>> 8) - seed;
      if (j < 0) {
        j += 256;
      }
      // Even positions use key i and odd positions use key j, so two independent key streams
      // interleave across the text.
      for (int k = 0; k < charArray.length; ++k) {
        if (k % 2 == 0) {
          charArray[k] ^= (char) i;
          // After each char the key rotates right by 3 within 8 bits and mixes in the decoded
          // char, so each output depends on every earlier char in its stream. Example: for i =
          // 0x81 the rotate part gives 0x1030, whose low byte 0x30 is the 8-bit rotation, and the
          // & 0xFF keeps the key a byte even when the char exceeds 255.
          i = (i >>> 3 | i << 5) ^ charArray[k];
          i &= 0xFF;
        } else {
          charArray[k] ^= (char) j;
          j = (j >>> 3 | j << 5) ^ charArray[k];
          j &= 0xFF;
        }
      }
      // Interning means every decode of the same text shares one String instance.
      ChargeValidator.decodedCache[key] = new String(charArray).intern();
    }
    return ChargeValidator.decodedCache[key];
  }

  // Unpacks the encoded string table read by decrypt.
  static {
    // Holds exactly four texts, matching decodedCache and the four slots decrypt uses; a fifth
    // chunk would overflow this array.
    String[] decoded = new String[4];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first chunk of the first packed text is 29 chars long, and each later chunk length is
    // read from the char just after the previous chunk.
    char chunkLength = 29;
    int offset = -1;
    outer:
    while (true) {
      // Key 175 is reset at the start of every chunk of the first text.
      int key = 175;
      offset++;
      // offset has moved past the length char, or from -1 to 0 for the first chunk, so the chunk
      // begins right after it.
      String chunk = packed.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
          int mask;
          // Each char is XORed with key XOR a mask picked by its position modulo 7, restarting at
          // position 0 for every chunk; for example position 9 uses the entry for 9 % 7 = 2.
          switch (index % 7) {
            case 0:
              mask = 216;
              break;
            case 1:
              mask = 138;
              break;
            case 2:
              mask = 177;
              break;
            case 3:
              mask = 3;
              break;
            case 4:
              mask = 57;
              break;
            case 5:
              mask = 138;
              break;
            default:
              mask = 195;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        // Texts fill decoded in the order their chunks appear, first text then second, which fixes
        // which slot each decrypt key reads.
        decoded[count++] = value;
        offset += chunkLength;
        // phase 0 means the second packed text is being read: a further chunk continues the inner
        // loop, and reaching the end finishes unpacking.
        if (phase == 0) {
          if (offset < packedLength) {
            chunkLength = packed.charAt(offset);
          } else {
            break outer;
          }
        } else {
          // While still in the first text, another length char sends control back to the outer
          // loop, which resets the key to 175.
          if (offset < packedLength) {
            chunkLength = packed.charAt(offset);
            continue outer;
          }
          // At the end of the first text, unpacking moves on to the second text, whose first chunk
          // is 36 chars long.
          packed = "";
          packedLength = "".length();
          chunkLength = 36;
          offset = -1;
        }
        // Key 245 applies to every chunk of the second text, and offset skips the length char or
        // moves from -1 to 0.
        key = 245;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        phase = 0;
      }
    }
    // Both static arrays are assigned only after unpacking completes, and decodedCache gets the
    // same four slots as the table.
    encodedStrings = decoded;
    decodedCache = new String[4];
  }
}
