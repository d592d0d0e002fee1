#!/usr/bin/env bash
# The start command: starts the fleet server's stand-in on this machine, then runs the app from its
# launcher in Robolectric (src/test/java/com/syleno/enduser/start/StartRun.kt), printing each screen's
# text and saving a PNG of it in target/screens.
# usage: ./start.sh ["type:ID=TEXT;click:ID;tap:TEXT;back;open:CLASS?key=value;sms;drawer:open;wait:MILLIS"]
set -euo pipefail
cd "$(dirname "$0")"
PORT=18080
java stubs/backend/Backend.java "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps="${1:-}" \
  | grep -E '^(SCREEN|DIALOG|  \||  PNG|STEP|STARTED)|Tests run:|ERROR|FAIL'
