#!/bin/sh
# Builds the app and runs it under Robolectric as its host (cn.eltevia.sp.StartApp in src/test):
# the stub server, SPApplication, the launcher and each screen the app starts; the phone given
# (default the seeded student 13800000001) is logged in. ./run.sh [phone]
cd "$(dirname "$0")" && exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dphone="${1:-13800000001}"
