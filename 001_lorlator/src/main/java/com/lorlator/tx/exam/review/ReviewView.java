package com.lorlator.tx.exam.review;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

/** The exam review page (or, where review is not set, the summary page) of the transaction's request. */
final class ReviewView implements ContextView {

	private final Transaction source;

	private final boolean review;

	private final TransactionContext context;

	ReviewView(Transaction source, boolean review, TransactionContext context) {
		this.source = source;
		this.review = review;
		this.context = context;
	}

	@Override
	public void display(PageContext pageContext) {
		if (review) {
			ExamSummary.renderReviewPage(context);
		} else {
			ExamSummary.renderSummaryPage(context);
		}
	}
}
