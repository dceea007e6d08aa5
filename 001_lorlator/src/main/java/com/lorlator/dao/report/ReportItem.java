package com.lorlator.dao.report;

import java.util.List;

/**
 * A group's row of the group summary report: the group, the path of groups above it, its participants, their
 * course completions against the completions required of them, and how many of them comply. {@link #prepare()}
 * works out the training progress and the compliance (percentages, none where there is nothing to count).
 */
public final class ReportItem {

	private final String id;
	private final String name;
	private final List<String> path;
	private final int participants;
	private final int completions;
	private final int requiredCompletions;
	private final int compliantParticipants;
	private Double progress;
	private Double compliance;

	public ReportItem(String id, String name, List<String> path, int participants, int completions,
			int requiredCompletions, int compliantParticipants) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.participants = participants;
		this.completions = completions;
		this.requiredCompletions = requiredCompletions;
		this.compliantParticipants = compliantParticipants;
	}

	/** Works out the progress and compliance from the counts. */
	public void prepare() {
		progress = requiredCompletions == 0 ? null : Double.valueOf(100.0 * completions / requiredCompletions);
		compliance = participants == 0 ? null : Double.valueOf(100.0 * compliantParticipants / participants);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The names of the groups above this one, the topmost first. */
	public List<String> getPath() {
		return path;
	}

	public int getParticipants() {
		return participants;
	}

	public int getCompletions() {
		return completions;
	}

	/** The training progress in percent, null before {@link #prepare()} or where no completions are required. */
	public Double getProgress() {
		return progress;
	}

	/** The share of complying participants in percent, null before {@link #prepare()} or without participants. */
	public Double getCompliance() {
		return compliance;
	}
}
