#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar/main/ (compile scope) and target/aar/test/ (test scope only). It:
#   1. unpacks each AAR and extracts its classes.jar (and libs/*.jar) into target/classes or
#      target/test-classes, so that they are on Maven's compile and test class paths;
#   2. writes com/android/tools/test_config.properties so that Robolectric loads the apk of step 3;
#   3. runs aapt over src/main/res plus every AAR's res/ -> R.java for the app package and its extra
#      packages, a slim R.java for each library package, and a resource apk; skipped while that apk
#      is newer than all that it is made from.
# Needs Debian's aapt, android-framework-res and unzip: installs them when missing and run as root.
set -euo pipefail
cd "$(dirname "$0")/.."

APP_PACKAGE=cn.eltevia.sp
EXTRA_PACKAGES=cn.eltevia.common:cn.eltevia.vplayer:prompt.ledongli.cn.suggestive
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target

# 0. tools
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-prepare: installing aapt android-framework-res unzip" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q --no-install-recommends aapt android-framework-res unzip >/dev/null 2>&1 ||
      { apt-get update -q >/dev/null &&
        apt-get install -y -q --no-install-recommends aapt android-framework-res unzip >/dev/null; }
  else
    echo "android-prepare: run 'apt-get install aapt android-framework-res unzip' first" >&2
    exit 1
  fi
fi

# 1. AARs: unpack each one and extract its classes into the class output directory, which Maven
#    puts on the class path: compile-scope AARs into target/classes, test-only ones
#    (androidx.test:monitor, from Robolectric) into target/test-classes. A stamp naming the AARs
#    skips this while they are unchanged.
extract_aars() { # <dir holding the copied .aar files> <class output dir>
  local aar jar dir list stamp="$2/META-INF/aar-classes.txt"
  list=$(cd "$1" && ls -l --time-style=+%s -- *.aar 2>/dev/null || true)
  [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ] && return 0
  mkdir -p "$2/META-INF"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  printf '%s' "$list" > "$stamp"
}
extract_aars "$T/aar/main" "$T/classes"
extract_aars "$T/aar/test" "$T/test-classes"

# 2. Robolectric's build-system properties, read from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

# 3. resources: the app's res first (it wins), then each AAR's res as an overlay; the app's assets.
#    Skipped while the apk is newer than the manifest, the app's res and assets (a deleted file
#    makes its folder newer), the extracted AARs and this script. The apk is removed before and
#    moved into place after all else, so that a run broken off in between reruns.
APK=$T/android/resources.ap_
inputs=(src/main/AndroidManifest.xml src/main/res "$T/aar/main" tools/android-prepare.sh)
if [ -d src/main/assets ]; then inputs+=(src/main/assets); fi
if [ -f "$APK" ] && [ -z "$(find "${inputs[@]}" -newer "$APK" -print -quit)" ]; then
  exit 0
fi
rm -f "$APK"
res_args=(-S src/main/res)
if [ -d src/main/assets ]; then res_args+=(-A src/main/assets); fi
declare -A symbols # library package -> the R.txt files of the AARs with that package
for dir in "$T"/aar/main/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    symbols[$pkg]="${symbols[$pkg]:-} $dir/R.txt"
  fi
done

R=$T/generated-sources/r
rm -rf "$R"
mkdir -p "$R" "$T/android"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R" \
  --custom-package "$APP_PACKAGE" --extra-packages "$EXTRA_PACKAGES" \
  --output-text-symbols "$T/android" \
  -F "$APK.new"
# The first commit holds cn.eltevia.sp.Manifest (the permission that the manifest declares):
# aapt's copy of it would be a duplicate class.
rm -f "$R/${APP_PACKAGE//.//}/Manifest.java"

# Library classes refer to their own <package>.R: give each library package an R class holding
# the symbols of its AARs (their R.txt) with the final ids of the app (target/android/R.txt).
for pkg in "${!symbols[@]}"; do
  mkdir -p "$R/${pkg//.//}"
  # shellcheck disable=SC2086 # the list of R.txt files is split on purpose
  awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " id[$2 " " $3] ";\n"
    }
    !(($2 " " $3) in id) { print "android-prepare: no id for R." $2 "." $3 " of " pkg > "/dev/stderr" }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (c in body) print "  public static final class " c " {\n" body[c] "  }"
      print "}"
    }' "$T/android/R.txt" ${symbols[$pkg]} > "$R/${pkg//.//}/R.java"
done
mv "$APK.new" "$APK"
