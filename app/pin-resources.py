#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that the last build defined (read from
app/target/resources.ap_) keeps the number that the first commit's R$*.java files give it.
Pinned ids are declared in values/ids.xml, as aapt does not count an id made by @+id/ alone.
Run from the project root after a build, then build again:  python3 app/pin-resources.py"""
import glob, re, subprocess, sys

numbers = {}
for path in glob.glob("src/main/java/**/R$*.java", recursive=True):
    kind = path.split("R$")[1][:-len(".java")]
    for name, value in re.findall(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", open(path).read()):
        numbers[(kind, name)] = int(value, 0)

dump = subprocess.run(["aapt", "dump", "resources", "app/target/resources.ap_"],
                      capture_output=True, text=True, check=True).stdout
defined = set(re.findall(r"spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/(\w+):", dump))

pins = sorted((numbers[key], key) for key in defined if key in numbers)
with open("src/main/res/values/public.xml", "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for number, (kind, name) in pins:
        out.write(f'    <public type="{kind}" name="{name}" id="0x{number:08x}"/>\n')
    out.write("</resources>\n")
with open("src/main/res/values/ids.xml", "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(name for _, (kind, name) in pins if kind == "id"):
        out.write(f'    <item type="id" name="{name}"/>\n')
    out.write("</resources>\n")
print(len(pins), "pinned", file=sys.stderr)
