/*
 * Exposes REST endpoints under the course-reviews path that pass deleting and voting on a review
 * to CourseReviewsService, together with the injected TransactionContext. A static int flag,
 * shared by all instances, links construction and voteReview with PageContext flags. The
 * constructor sets PageContext flags when flag is nonzero, and voteReview updates flag when
 * PageContext has no flags. The static initializer resets flag to zero and builds TOKEN by
 * XOR-transforming a character array.
 */
package com.lorlator.api.rest.coursereviews.a;

import com.lorlator.api.rest.coursereviews.b.CourseReviewsService;
import com.lorlator.api.rest.coursereviews.dto.ReviewResponse;
import com.lorlator.api.rest.coursereviews.dto.ReviewsResponse;
import com.lorlator.api.rest.coursereviews.dto.VoteReviewRequestBody;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/course-reviews")
@EkpTxMeta(txCode = "course-reviews", feature = Permission.CATALOG_SEARCH, accessLevel = AccessLevel.READ_ONLY)
public class CourseReviewsController {

    public static final String TOKEN;
    private final TransactionContext context;
    private final CourseReviewsService service;
    /**
     * Static, so one value is shared across all controller instances and requests; getFlag and
     * nextFlag read it and setFlag writes it.
     */
    private static int flag;

    @Autowired
    public CourseReviewsController(TransactionContext context, CourseReviewsService service) {
        // Read through the static accessor, so it sees whatever setFlag last stored, which is zero
        // right after class initialization.
        int currentFlag = getFlag();
        this.context = context;
        this.service = service;
        if (currentFlag != 0) {
            // A nonzero shared flag makes PageContext flags a four-element array of nulls.
            PageContext.setFlags(new String[4]);
        }
    }

    @DeleteMapping(value = "/{reviewId}", produces = { MediaType.APPLICATION_JSON_VALUE })
    public ReviewsResponse deleteReview(@PathVariable("reviewId") int reviewId) {
        // Permission checks, lookup and deletion all happen in the service.
        return service.deleteReview(context, reviewId);
    }

    @PostMapping(value = "/{reviewId}/vote", consumes = { MediaType.APPLICATION_JSON_VALUE }, produces = {
            MediaType.APPLICATION_JSON_VALUE })
    public ReviewResponse voteReview(@PathVariable("reviewId") int reviewId,
            @RequestBody VoteReviewRequestBody requestBody) {
        // Computed before the service call, so it reflects flag as it was on entry: 99 if flag was
        // 0, otherwise 0.
        int nextFlag = nextFlag();
        ReviewResponse response = service.voteReview(context, reviewId, requestBody.isUseful());
        // When PageContext has no flags after the vote, flag becomes nextFlag plus one. From 0 it
        // becomes 100, and from 100 it becomes 1.
        if (PageContext.getFlags() == null) {
            nextFlag++;
            setFlag(nextFlag);
        }
        return response;
    }

    public static void setFlag(int flag) {
        CourseReviewsController.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * Maps zero to 99 and any other value, negatives included, to 0.
     */
    public static int nextFlag() {
        if (getFlag() == 0) {
            return 99;
        }
        return 0;
    }

    static {
        setFlag(0);
        char[] charArray = "".toCharArray();
        int length = charArray.length;
        int i = 0;
        // Decode each character with a position-dependent mask
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 190;
                break;
            case 1:
                mask = 174;
                break;
            case 2:
                mask = 70;
                break;
            case 3:
                mask = 17;
                break;
            case 4:
                mask = 80;
                break;
            case 5:
                mask = 45;
                break;
            default:
                mask = 154;
            }
            // Each character is XORed with 211 ^ mask, where mask cycles through seven values by
            // position.
            charArray[i] = (char) (charArray[i] ^ (211 ^ mask));
            i++;
        } while (i < length);
        TOKEN = new String(charArray).intern();
    }
}
