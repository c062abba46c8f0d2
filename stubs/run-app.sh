#!/usr/bin/env bash
# Starts Acme App: serves the web service stand-in (stubs/backend) on the ws_url address, runs the
# launcher on Robolectric (src/test/java/com/e180/fordmobile/LaunchApp.java), then stops the backend.
set -eu
cd "$(dirname "$0")/.."
python3 -m http.server 8089 --bind 127.0.0.1 --directory stubs/backend >/dev/null 2>&1 &
backend=$!
trap 'kill $backend' EXIT
sleep 1
mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
