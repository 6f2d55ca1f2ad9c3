package com.selroza.digitalschoolbell;

// The Emergency tab: as the Exams tab, with the status CreateBellType keeps for emergency bells
public class Emergency extends ExamView {

    public Emergency() {
        bellType = "emergency";
        layout = R.layout.emergency_view;
        list = R.id.emergencyRecyclerView;
        page = 3;
        awayPage = 1;
    }

    @Override
    boolean checkStatus() {
        return sessionManager.getEmergrncyStatus().equals("emergency");
    }

    @Override
    void setStatus(boolean on) {
        sessionManager.setEmergrncyStatus(on ? "emergency" : "");
    }
}
