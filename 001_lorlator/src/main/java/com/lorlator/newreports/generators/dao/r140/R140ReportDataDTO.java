package com.lorlator.newreports.generators.dao.r140;

import java.util.ArrayList;
import java.util.List;

/** The competency matrix report (R140): its users (the columns) and its lines. */
public class R140ReportDataDTO {

    private List<R140UserDTO> users = new ArrayList<>();

    private final List<R140ReportLineDataDTO> lines = new ArrayList<>();


    public void setUsers(List<R140UserDTO> users) {
        this.users = users;
    }

    public List<R140UserDTO> getUsers() {
        return users;
    }

    public List<R140ReportLineDataDTO> getLines() {
        return lines;
    }
}
