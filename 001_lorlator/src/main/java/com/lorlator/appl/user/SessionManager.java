package com.lorlator.appl.user;

/** The manager of the user's sessions that an attribute sync is handed (the sync reads nothing of it). */
class SessionManager {
}
