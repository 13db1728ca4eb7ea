package com.garvotor.outsdk;

import java.util.Map;

// Receives the answer of a registration request: "date" holds the JSON text of the answer
public interface RegisterHost {
    void onRegisterResult(Map result);
}
